/*
 * Checks the debug server versions that come from the extension points, and the HTTP clients built
 * for them. It also checks how the client reports server errors and how a server of an unsupported
 * version is refused. The clients test gets the client provider from the plug-in's Guice injector
 * and points the test server at each API version in turn. The order test checks version comparison
 * segment by segment.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.UnsupportedDebugServerException;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersionRegistry;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com.google.inject.Injector;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Debug server versions and clients from the extension points; unsupported versions refused. */
@ExtendWith(EclipseRuntime.class)
class DebugServerVersionsTest
{
    @Test
    void clients(IProject project) throws Exception
    {
        // Exactly two versions are registered; they are sorted so that the registry's order does
        // not matter.
        assertEquals(List.of("8.3.20", "8.3.21"), TestSessions.service(IDebugServerVersionRegistry.class)
            .getDebugServerVersions().stream().map(IDebugServerVersion::getVersion).sorted().toList());
        // The injector is read through reflection, with setAccessible, to get the provider the
        // plug-in itself uses.
        Method injector = DebugCorePlugin.class.getDeclaredMethod("getInjector");
        injector.setAccessible(true);
        IRuntimeDebugClientProvider provider = ((Injector)injector.invoke(DebugCorePlugin.getDefault()))
            .getInstance(IRuntimeDebugClientProvider.class);
        try (TestSessions s = new TestSessions(project))
        {
            String url = s.server.getUrl();
            // For each registered version, the server reports that version and the provider
            // returns a client that speaks it; each client is disposed before the next one.
            for (String version : List.of("8.3.20", "8.3.21"))
            {
                s.server.setApiVersion(version);
                RuntimeDebugHttpClient client = (RuntimeDebugHttpClient)provider.get(url);
                assertEquals(version, client.getVersion().getVersion());
                client.dispose();
            }

            // errors of the server: its error text, then 410 once it forgot the debugger
            RuntimeDebugHttpClient client = (RuntimeDebugHttpClient)provider.get(url);
            // A random debugger id and the test alias are configured before connecting; connect
            // then reports REGISTERED.
            client.configure(url, UUID.randomUUID(), TestSessions.ALIAS);
            assertEquals(AttachDebugUIResult.REGISTERED, client.connect(null, null));
            // A target id the server has never seen, so it answers with its own error text.
            DebugTargetId unknown = new DebugTargetId();
            unknown.setId(UUID.randomUUID().toString());
            assertTrue(
                assertThrows(RuntimeDebugClientException.class, () -> client.getRuntimeTargetStackFrames(unknown))
                    .getMessage().endsWith("Error message: Unknown debug target " + unknown.getId()));
            assertTrue(client.disconnect());
            // After a successful disconnect the server no longer knows the debugger, and ping
            // fails with this message.
            assertEquals("Disconnected from debug target",
                assertThrows(RuntimeDebugClientException.class, client::ping).getMessage());
            client.dispose();

            // A version that is not registered: the provider throws and names the refused version.
            s.server.setApiVersion("8.3.18");
            assertEquals("8.3.18",
                assertThrows(UnsupportedDebugServerException.class, () -> provider.get(url)).getVersion());
            // Launching against that server gives no target; the refusal is written to the log
            // with the server's URL and version.
            assertNull(TestSessions.launch(s.remote()));
            assertTrue(s.logged.stream().anyMatch(status -> status.getMessage()
                .equals("Target debug server " + url + " has unsupported version 8.3.18")));
        }
    }

    @Test
    void order()
    {
        // numeric segments by number, others as text
        assertTrue(compare("8.3.9", "8.3.10") < 0);
        // 21 against 20 as numbers.
        assertTrue(compare("8.3.21", "8.3.20") > 0);
        // "x" against "20" as text: 'x' sorts after '2', so the result is positive.
        assertTrue(compare("8.3.x", "8.3.20") > 0);
        // The first constructor arguments differ ("a" and "b"), yet the result is 0, so only the
        // version string takes part in the comparison.
        assertEquals(0, compare("8.3.20", "8.3.20"));
    }

    private static int compare(String version, String other)
    {
        return new DebugServerVersion("a", version).compareTo(new DebugServerVersion("b", other));
    }
}
