/*
 * Tests RemoteRuntime launches against the session's debug server. It covers password entry by
 * prompt and by attribute, picking the infobase by UUID through an infobase list file, and the
 * failures that leave a launch without a target. A failure is confirmed by finding a logged status
 * whose message matches exactly, through the logged helper.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com._1c.g5.v8.dt.common.HttpUtil;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.stub.ide.DebugServerPasswordPrompt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Remote debug sessions of {@code RemoteRuntime} configurations. */
@ExtendWith(EclipseRuntime.class)
class RemoteLaunchTest
{
    /**
     * Prefix shared by the attribute keys appended below.
     */
    private static final String ATTR = "com._1c.g5.v8.dt.debug.core.ATTR_";

    @Test
    void connects(IProject project) throws Exception
    {
        try (TestSessions s = new TestSessions(project))
        {
            // The server now requires a password, and the configuration carries none yet.
            s.server.setPassword("secret");
            ILaunchConfigurationWorkingCopy configuration = s.remote();
            // no password in the configuration: the IDE's prompt is asked, cancelled, then answered
            assertNull(TestSessions.launch(configuration));
            // The system property supplies the prompt's answer for the next launch.
            System.setProperty(DebugServerPasswordPrompt.PASSWORD, "secret");
            try
            {
                RuntimeDebugClientTarget target = TestSessions.launch(configuration);
                // The target's name joins the infobase alias and the server URL.
                assertEquals("DebugSample at " + s.server.getUrl(), target.getName());
            }
            finally
            {
                // Cleared in finally so later launches in the same JVM don't get the prompt
                // answered.
                System.clearProperty(DebugServerPasswordPrompt.PASSWORD);
            }
            // From here on the password comes from the configuration, so no prompt is involved.
            configuration.setAttribute(ATTR + "DEBUG_SERVER_PASSWORD", "secret");

            // by infobase UUID: the alias is the infobase's name in the infobase list
            UUID uuid = UUID.randomUUID();
            // The infobase list is written into the platform's user location, created if absent,
            // with one section named Stock whose ID is the random UUID.
            Path user = Files.createDirectories(Path.of(Platform.getUserLocation().getURL().getFile()));
            Files.writeString(user.resolve("ibases.v8i"), "[Stock]\nID=" + uuid + "\n");
            configuration.removeAttribute(ATTR + "DEBUG_INFOBASE_ALIAS");
            // With the alias removed and only the UUID set, the launch has to find Stock in the
            // list, and the server then holds auto-attach types for that name.
            configuration.setAttribute(ATTR + "INFOBASE_UUID", uuid.toString());
            assertNotNull(TestSessions.launch(configuration));
            assertFalse(s.server.getAutoAttachTypes("Stock").isEmpty());
        }
    }

    @Test
    void failures(IProject project) throws Exception
    {
        try (TestSessions s = new TestSessions(project))
        {
            String url = s.server.getUrl();
            // The same configuration twice: the second launch hits an open connection to the same
            // address and gets no target.
            assertNotNull(TestSessions.launch(s.remote()));
            assertNull(TestSessions.launch(s.remote()));
            IStatus duplicate = logged(s, "Duplicate connection attempt for address " + url);
            // The duplicate is logged at INFO severity with code 2001 rather than as an error.
            assertEquals(2001, duplicate.getCode());
            assertEquals(IStatus.INFO, duplicate.getSeverity());

            // another URL of the same server: the server refuses a second debugger of the infobase
            ILaunchConfigurationWorkingCopy other = s.remote();
            // Swapping the host gives a different URL string for the same server, so the client's
            // duplicate check does not catch it and the refusal comes from the server.
            String otherUrl = url.replace("localhost", "127.0.0.1");
            other.setAttribute(ATTR + "DEBUG_SERVER_URL", otherUrl);
            assertNull(TestSessions.launch(other));
            logged(s, "Target debug server with URL " + otherUrl + " is already debugging the requested infobase");

            // A string that is not a URL at all is rejected before any connection.
            other.setAttribute(ATTR + "DEBUG_SERVER_URL", "no URL");
            assertNull(TestSessions.launch(other));
            logged(s, "Client must provide valid debug server URL");

            // nobody listens: retried for 10 seconds
            otherUrl = "http://localhost:" + HttpUtil.findFreePort();
            // findFreePort supplies a port with no listener.
            other.setAttribute(ATTR + "DEBUG_SERVER_URL", otherUrl);
            assertNull(TestSessions.launch(other));
            // Unlike the duplicate, this failure is logged at ERROR severity.
            assertEquals(IStatus.ERROR, logged(s, "Could not connect to debug server " + otherUrl).getSeverity());
            // the failed launches are removed
            assertEquals(1, DebugPlugin.getDefault().getLaunchManager().getLaunches().length);
        }
    }

    private static IStatus logged(TestSessions s, String message)
    {
        // Returns the first status whose message matches exactly; otherwise throws AssertionError
        // listing everything logged, which makes a missing status easy to read.
        return s.logged.stream().filter(status -> message.equals(status.getMessage())).findFirst().orElseThrow(
            () -> new AssertionError("Not logged: " + message + " in " + s.logged));
    }
}
