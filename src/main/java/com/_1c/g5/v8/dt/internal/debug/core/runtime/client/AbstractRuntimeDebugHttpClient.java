package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com.google.common.base.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.ContentResponse;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.client.util.StringContentProvider;
import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.http.HttpMethod;
import org.eclipse.jetty.http.HttpStatus;

/**
 * Base of the HTTP clients of the 1C:Enterprise debug server: builds the requests the server expects and exchanges the
 * debug protocol model with it as XML.
 *
 */
public abstract class AbstractRuntimeDebugHttpClient
    implements IRuntimeDebugHttpClientConstants
{

    private final RuntimeDebugModelXmlSerializer serializer;

    /**
     * Creates the client.
     *
     * @param serializer the serializer of the protocol model, not {@code null}
     */
    protected AbstractRuntimeDebugHttpClient(RuntimeDebugModelXmlSerializer serializer)
    {
        this.serializer = Preconditions.checkNotNull(serializer);
    }

    /**
     * Releases the resources of the client.
     *
     * @throws RuntimeDebugClientException if they cannot be released
     */
    public abstract void dispose() throws RuntimeDebugClientException;

    /**
     * Asks the debug server for the version of its API.
     *
     * @param debugServerUrl the URL of the debug server, not {@code null}
     * @return the version, e.g. {@code 8.3.21}
     * @throws RuntimeDebugClientException if the server does not answer it
     */
    public abstract String getVersion(String debugServerUrl) throws RuntimeDebugClientException;

    /**
     * @return a new, not started HTTP client that sends the user agent the debug server expects
     */
    protected HttpClient createHttpClient()
    {
        HttpClient client = new HttpClient();
        client.setUserAgentField(new HttpField(USER_AGENT_HEADER, IDE_USER_AGENT_HEADER_VALUE));
        return client;
    }

    /**
     * Creates a request with the application header that the debug server expects.
     *
     * @param client the started HTTP client, not {@code null}
     * @param method the HTTP method, not {@code null}
     * @param url the URL, not {@code null}
     * @return the request
     */
    protected Request buildRequest(HttpClient client, HttpMethod method, String url)
    {
        return client.newRequest(url).method(method).header(APPLICATION_HEADER, IDE_APPLICATION_HEADER_VALUE);
    }

    /**
     * @param debugServerUrl the URL of the debug server, not {@code null}
     * @param component the web component, e.g. {@link #REMOTE_DEBUG_WEB_COMPONENT}, not {@code null}
     * @return the URL of the component on the server
     */
    protected String getComponentUrl(String debugServerUrl, String component)
    {
        return debugServerUrl.endsWith("/") //$NON-NLS-1$
            ? debugServerUrl + component : debugServerUrl + '/' + component;
    }

    /**
     * Sends a request and reads its answer.
     *
     * @param <T> the type of the answer
     * @param request the request, not {@code null}
     * @param requestContent the body of the request, may be {@code null}
     * @param responseClass the class of the answer, {@code null} if none is read
     * @return the answer, {@code null} if none is read or the server answered an empty body
     * @throws RuntimeDebugClientException if the request fails or the server answers an error
     */
    protected <T extends EObject> T performRuntimeHttpRequest(Request request, EObject requestContent,
        Class<T> responseClass) throws RuntimeDebugClientException
    {
        if (requestContent != null)
        {
            try
            {
                request.content(new StringContentProvider(APPLICATION_XML, serializer.serialize(requestContent),
                    StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                throw new RuntimeDebugClientException(Messages.AbstractRuntimeDebugHttpClient_Error_preparing_request,
                    e);
            }
        }
        ContentResponse response;
        try
        {
            response = request.send();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new RuntimeDebugClientException(
                Messages.AbstractRuntimeDebugHttpClient_Interrupted_while_processing_request, e);
        }
        catch (ExecutionException | TimeoutException e)
        {
            Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new RuntimeDebugClientException(MessageFormat.format(
                Messages.AbstractRuntimeDebugHttpClient_Error_occurred_while_processing_request__0, cause), cause);
        }
        int status = response.getStatus();
        if (status == HttpStatus.GONE_410)
        {
            // the server does not know this debugger any more
            throw new RuntimeDebugClientException(
                Messages.AbstractRuntimeDebugHttpClient_Disconnected_from_debug_target);
        }
        if (!HttpStatus.isSuccess(status))
        {
            String error = readError(response);
            String message = error == null
                ? Messages.AbstractRuntimeDebugHttpClient_Unsuccessful_response_from_1C_Enterprise_Runtime_status__0__1
                : Messages.AbstractRuntimeDebugHttpClient_Unsuccessful_response_from_1C_Enterprise_Runtime_status__0__1__Error_message__2;
            throw new RuntimeDebugClientException(
                MessageFormat.format(message, Integer.toString(status), response.getReason(), error));
        }
        if (responseClass == null || response.getContent().length == 0)
        {
            return null;
        }
        try
        {
            return serializer.deserialize(new ByteArrayInputStream(response.getContent()), responseClass);
        }
        catch (IOException e)
        {
            throw new RuntimeDebugClientException(MessageFormat
                .format(Messages.AbstractRuntimeDebugHttpClient_Error_occurred_while_processing_response__0, e), e);
        }
    }

    // the text of the server's error, null if the body is not one
    private String readError(ContentResponse response)
    {
        try
        {
            return serializer.deserialize(new ByteArrayInputStream(response.getContent()), GenericException.class)
                .getDescr();
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
