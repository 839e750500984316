/*
 * Tests launches of LocalRuntime configurations: one that starts its own debug server process, the
 * client target manager's getLocal path, and the failure raised when no runtime installation is
 * set. Every configuration starts from local, which sets only the infobase alias and the project,
 * and each test adds its attributes on top. Closing TestSessions terminates and removes the
 * launches afterwards.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallationManager;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Local debug sessions of {@code LocalRuntime} configurations. */
@ExtendWith(EclipseRuntime.class)
class LocalLaunchTest
{
    /**
     * Prefix shared by the attribute keys, for example ATTR + "RUNTIME_VERSION" names the runtime
     * version attribute.
     */
    private static final String ATTR = "com._1c.g5.v8.dt.debug.core.ATTR_";

    @Test
    void startsServer(IProject project) throws Exception
    {
        try (TestSessions s = new TestSessions(project))
        {
            ILaunchConfigurationWorkingCopy configuration = local(project);
            // The version selects the runtime installation whose debug server is started.
            configuration.setAttribute(ATTR + "RUNTIME_VERSION", "8.3.21");
            // Even with port -1, the target's URL ends up carrying a concrete numeric port, as the
            // regex check below requires.
            configuration.setAttribute(ATTR + "DEBUG_SERVER_PORT", -1);
            RuntimeDebugClientTarget target = TestSessions.launch(configuration);
            IProcess server = target.getProcess();
            // The launch holds exactly one process, and it is the one the target reports as its
            // server.
            assertArrayEquals(new IProcess[] { server }, target.getLaunch().getProcesses());
            assertFalse(server.isTerminated());
            // the stand-in installation's debug server: its java running the stand-in server
            Path java = Path.of(System.getProperty("java.home"), "bin", "java").toRealPath();
            // The label starts with the real path of the running JVM's java followed by " (", so
            // the expected path goes through toRealPath to match a resolved symbolic link.
            assertTrue(server.getLabel().startsWith(java + " ("), server.getLabel());
            assertTrue(target.getDebugServerUrl().matches("http://localhost:\\d+/"), target.getDebugServerUrl());
        }
    }

    @Test
    void getLocal(IProject project) throws Exception
    {
        try (TestSessions s = new TestSessions(project))
        {
            ILaunchConfigurationWorkingCopy configuration = local(project);
            configuration.setAttribute(ATTR + "RUNTIME_VERSION", "8.3.21");
            // The installation is looked up by runtime type and version and then narrowed to its
            // debug server component.
            RuntimeInstallation installation = TestSessions.service(IResolvableRuntimeInstallationManager.class)
                .getDefault("com._1c.g5.v8.dt.platform.services.core.runtimeType.EnterprisePlatform", "8.3.21")
                .get(new String[] { "com._1c.g5.v8.dt.platform.services.core.componentTypes.DebugServer" });
            // with no session yet, the manager launches a configuration of its own on a local debug server
            ILaunch launch = new Launch(configuration, ILaunchManager.DEBUG_MODE, null);
            // The launch passed in is built by hand and never registered with the launch manager.
            // The target returned belongs to a launch whose configuration has
            // USE_LOCAL_DEBUG_SERVER set to LOCAL.
            IRuntimeDebugClientTarget target = TestSessions.service(IRuntimeDebugClientTargetManager.class)
                .getLocal(installation, TestSessions.ALIAS, -1, launch);
            assertEquals("LOCAL", target.getLaunch().getLaunchConfiguration()
                .getAttribute(ATTR + "USE_LOCAL_DEBUG_SERVER", (String)null));
        }
    }

    @Test
    void noInstallation(IProject project) throws Exception
    {
        // The same text is compared both with the thrown exception's message and with the logged
        // status.
        String message = "Debug server 1C:Enterprise runtime installation not set";
        ILaunchConfigurationWorkingCopy configuration = local(project);
        // a working copy's failure goes to the caller
        assertEquals(message, assertThrows(IllegalStateException.class,
            () -> configuration.launch(ILaunchManager.DEBUG_MODE, null)).getMessage());
        // a saved configuration's failure is logged and its launch removed
        ILaunchConfiguration saved = configuration.doSave();
        // The session opens only after the working-copy launch, so its logged list holds just what
        // the saved configuration's launch produced.
        try (TestSessions s = new TestSessions(project))
        {
            ILaunch launch = saved.launch(ILaunchManager.DEBUG_MODE, null);
            // The failed launch must not be left among the manager's launches.
            assertFalse(List.of(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
            assertTrue(s.logged.stream().anyMatch(status -> message.equals(status.getMessage())));
        }
        finally
        {
            // The saved configuration is deleted in finally so it does not stay in the workspace
            // that later test classes share.
            saved.delete();
        }
    }

    private static ILaunchConfigurationWorkingCopy local(IProject project) throws Exception
    {
        // A null container makes the saved configuration local to the workspace metadata.
        ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com._1c.g5.v8.dt.debug.core.LocalRuntime").newInstance(null, "local");
        configuration.setAttribute(ATTR + "DEBUG_INFOBASE_ALIAS", TestSessions.ALIAS);
        configuration.setAttribute(ATTR + "PROJECT_NAME", project.getName());
        return configuration;
    }
}
