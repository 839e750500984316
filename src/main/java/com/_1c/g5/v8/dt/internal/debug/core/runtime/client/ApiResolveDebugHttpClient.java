/*
 * Asks a debug server for its remote debugging API version over HTTP, through a Jetty client that
 * each instance creates and owns. The constructor starts that client, so getVersion can be called
 * as soon as construction returns, and dispose stops the client again.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.MiscRDbgGetAPIVerResponse;

import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.http.HttpMethod;

/**
 * Resolves API version.
 *
 */
public class ApiResolveDebugHttpClient
    extends AbstractRuntimeDebugHttpClient
{

    private HttpClient httpClient;

    public ApiResolveDebugHttpClient(RuntimeDebugModelXmlSerializer modelXmlSerializer)
    {
        super(modelXmlSerializer);
        httpClient = createHttpClient();
        try
        {
            httpClient.start();
        }
        catch (Exception e)
        {
            // A start failure becomes an unchecked exception, so construction fails and no
            // instance with an unstarted client is handed out.
            throw new IllegalStateException("Initialization error", e);
        }
    }

    @Override
    public void dispose() throws RuntimeDebugClientException
    {
        if (!httpClient.isStopping() || !httpClient.isStopped())
        {
            try
            {
                httpClient.stop();
            }
            catch (Exception e)
            {
                // Any exception from stopping is rethrown wrapped in the client's own checked
                // exception type.
                throw new RuntimeDebugClientException(e);
            }
        }
    }

    @Override
    public String getVersion(String debugServerUrl) throws RuntimeDebugClientException
    {
        // Posts to the remote debugging component with cmd=getRDbgAPIVer, passing null as the
        // second argument to the inherited request helper, and reads the reply as a
        // MiscRDbgGetAPIVerResponse whose version string is returned.
        Request request = buildRequest(httpClient, HttpMethod.POST, getComponentUrl(debugServerUrl, REMOTE_DEBUG_WEB_COMPONENT))
            .param(COMMAND, GET_API_VERSION);
        MiscRDbgGetAPIVerResponse responseContent = performRuntimeHttpRequest(request, null, MiscRDbgGetAPIVerResponse.class);
        return responseContent.getVersion();
    }

}
