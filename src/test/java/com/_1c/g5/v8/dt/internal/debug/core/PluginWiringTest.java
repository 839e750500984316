/*
 * Checks that the debug plug-in comes up fully in the shared runtime: bundle states, its extension
 * points and launch configuration types, the services it registers, and the process factory that
 * links a launch's process to the debug target. Each OSGi service is compared by identity with the
 * instance from the plug-in's injector. The process-factory test runs a real short java -version
 * process and waits for the target to terminate once that process ends.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListenerManager;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersionRegistry;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;

import java.nio.file.Path;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.osgi.service.debug.DebugOptionsListener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

/** The plug-in started in the runtime, the activator's OSGi services and the process factory. */
@ExtendWith(EclipseRuntime.class)
class PluginWiringTest
{
	@Test
	void started()
	{
		// Walks every bundle installed in the framework, not only this plug-in's, and uses the
		// symbolic name as the failure message.
		for (Bundle bundle : FrameworkUtil.getBundle(DebugCorePlugin.class).getBundleContext().getBundles())
		{
			// fragments stay resolved, every other bundle is active
			assertEquals(bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null ? Bundle.ACTIVE : Bundle.RESOLVED,
				bundle.getState(), bundle.getSymbolicName());
		}
		// Each named extension point must be declared under the plug-in's ID.
		for (String point : new String[] { "moduleExtension", "runtimeDebugServerVersions", "runtimeDebugClients" })
		{
			assertNotNull(Platform.getExtensionRegistry().getExtensionPoint(DebugCorePlugin.ID, point), point);
		}
		// At least one client must be contributed to the runtimeDebugClients point.
		assertNotEquals(0, Platform.getExtensionRegistry()
			.getConfigurationElementsFor(DebugCorePlugin.ID + ".runtimeDebugClients").length);
		for (String type : new String[] { "RemoteRuntime", "LocalRuntime" })
		{
			assertNotNull(DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(DebugCorePlugin.ID + '.' + type), type);
		}
	}

	@Test
	void services() throws Exception
	{
		for (Class<?> type : new Class<?>[] { IDebugServerVersionRegistry.class,
			IRuntimeDebugClientTargetManager.class, IBslValueFactory.class, IBslVariableFactory.class,
			IBslModuleLocator.class, IBslBreakpointFactory.class, IBslBreakpointListenerManager.class })
		{
			// assertSame requires the registered OSGi service to be the very instance the injector
			// holds, not an equal copy.
			assertSame(DebugCorePlugin.getDefault().getInjector().getInstance(type), TestSessions.service(type),
				type.getName());
		}
		BundleContext context = FrameworkUtil.getBundle(DebugCorePlugin.class).getBundleContext();
		// The plug-in object itself must be the DebugOptionsListener registered under its symbolic
		// name; next() throws if no reference matches the filter.
		assertSame(DebugCorePlugin.getDefault(), context.getService(context.getServiceReferences(
			DebugOptionsListener.class, "(listener.symbolic.name=" + DebugCorePlugin.ID + ")").iterator().next()));
	}

	@Test
	void processFactory(IProject project) throws Exception
	{
		try (TestSessions s = new TestSessions(project))
		{
			ILaunchConfigurationWorkingCopy configuration = s.remote();
			// With this attribute, DebugPlugin.newProcess asks the named factory for the process
			// instead of building the default one.
			configuration.setAttribute(DebugPlugin.ATTR_PROCESS_FACTORY_ID,
				"com._1c.g5.v8.dt.debug.core.RuntimeProcessFactory");
			RuntimeDebugClientTarget target = TestSessions.launch(configuration);
			// a 1C:Enterprise process of the launch ends: so does the debug target
			IProcess process = DebugPlugin.newProcess(target.getLaunch(),
				new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-version")
					.start(), "1C:Enterprise", Map.of(IProcess.ATTR_PROCESS_TYPE, "1cv8c"));
			// The process class must be nested in RunimeProcessFactory, which is checked through
			// getEnclosingClass.
			assertEquals(RunimeProcessFactory.class, process.getClass().getEnclosingClass());
			assertEquals("1cv8c", process.getAttribute(IProcess.ATTR_PROCESS_TYPE));
			// java -version exits at once, and await polls for up to 10 seconds until the target
			// reports termination.
			TestSessions.await(target::isTerminated);
			assertTrue(target.getLaunch().isTerminated());
		}
	}
}
