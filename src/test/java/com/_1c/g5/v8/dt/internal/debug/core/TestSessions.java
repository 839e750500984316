package com._1c.g5.v8.dt.internal.debug.core;

import static org.junit.jupiter.api.Assertions.fail;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugTargetThread;
import com._1c.g5.v8.dt.stub.dbgs.DbgsServer;
import com._1c.g5.v8.dt.stub.dbgs.DbgsTarget;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * Test support: a stand-in debug server for one test, launches of the plug-in's configurations against it, and the
 * statuses the plug-in logs meanwhile. Closing it terminates the launches, removes the breakpoints and stops the
 * server.
 */
public final class TestSessions
	implements AutoCloseable
{
	/** The infobase alias of the sample project's targets. */
	public static final String ALIAS = "DebugSample"; //$NON-NLS-1$

	public final DbgsServer server;

	public final IProject project;

	/** The statuses logged since this session began. */
	public final List<IStatus> logged = new CopyOnWriteArrayList<>();

	/**
	 * Kept in a field so close removes the very instance that was added.
	 */
	private final ILogListener logListener = (status, plugin) -> logged.add(status);

	public TestSessions(IProject project) throws IOException
	{
		this.project = project;
		this.server = new DbgsServer(0);
		// Added after the server is created, so a failing server leaves no listener registered.
		Platform.addLogListener(logListener);
	}

	/**
	 * @return a {@code RemoteRuntime} configuration for this session's server, the sample's alias and project
	 */
	public ILaunchConfigurationWorkingCopy remote() throws CoreException
	{
		// A null container gives a working copy that is not stored until it is saved.
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
			.getLaunchConfigurationType("com._1c.g5.v8.dt.debug.core.RemoteRuntime").newInstance(null, "remote"); //$NON-NLS-1$ //$NON-NLS-2$
		configuration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_SERVER_URL", server.getUrl()); //$NON-NLS-1$
		configuration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_INFOBASE_ALIAS", ALIAS); //$NON-NLS-1$
		configuration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", project.getName()); //$NON-NLS-1$
		return configuration;
	}

	/**
	 * Launches the configuration in debug mode.
	 *
	 * @return the launch's debug target, {@code null} if none
	 */
	public static RuntimeDebugClientTarget launch(ILaunchConfiguration configuration) throws CoreException
	{
		ILaunch launch = configuration.launch(ILaunchManager.DEBUG_MODE, null);
		// Null when the launch has no target; a target of another type throws ClassCastException.
		return (RuntimeDebugClientTarget)launch.getDebugTarget();
	}

	/**
	 * Starts a target at the server running a method of the sample's {@code CommonModule.Orders}.
	 */
	public DbgsTarget start(String method, DebugTargetType type) throws IOException
	{
		// The project's location on disk is passed so the server reads the module sources from
		// there.
		return server.startTarget(project.getLocation().toFile().toPath(), "CommonModule.Orders", method, type, //$NON-NLS-1$
			ALIAS, "Admin"); //$NON-NLS-1$
	}

	/**
	 * @return the sample module file in the workspace
	 */
	public IFile module()
	{
		return project.getFile("src/CommonModules/Orders/Module.bsl"); //$NON-NLS-1$
	}

	/**
	 * Waits until the target has a suspended thread whose top frame is on the line.
	 */
	public static RuntimeDebugTargetThread suspendedAt(RuntimeDebugClientTarget target, int line)
	{
		return await(() -> {
			for (RuntimeDebugTargetThread thread : target.getThreads())
			{
				// A suspended thread may have no frame yet, hence the null check.
				if (thread.isSuspended() && thread.getTopStackFrame() != null
					&& thread.getTopStackFrame().getLineNumber() == line)
				{
					return thread;
				}
			}
			// Null keeps await polling.
			return null;
		});
	}

	/**
	 * Polls the probe until it answers a value other than {@code null} or {@code false}; fails after 10 seconds.
	 */
	public static <T> T await(Callable<T> probe)
	{
		// 10000 ms in all, polled every 20 ms: at most about 500 probes.
		long end = System.currentTimeMillis() + 10000;
		try
		{
			while (System.currentTimeMillis() < end)
			{
				T value = probe.call();
				// Accepting any non-null value other than false lets Boolean probes such as
				// isTerminated work as well as probes returning objects.
				if (value != null && !Boolean.FALSE.equals(value))
				{
					return value;
				}
				Thread.sleep(20);
			}
		}
		catch (Exception e)
		{
			// A probe that throws ends the wait at once instead of being retried.
			throw new IllegalStateException(e);
		}
		// fail always throws; its generic return type lets it stand as the method's result.
		return fail("Timed out"); //$NON-NLS-1$
	}

	/**
	 * @return the plug-in's OSGi service of the type
	 */
	public static <T> T service(Class<T> type)
	{
		BundleContext context = FrameworkUtil.getBundle(DebugCorePlugin.class).getBundleContext();
		return context.getService(context.getServiceReference(type));
	}

	/**
	 * @return the folder of the sample project in the repository
	 */
	public static Path sample()
	{
		// Resolved against the working directory, so tests must run from the project root.
		return Path.of("sample", "DebugSample").toAbsolutePath(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void close() throws Exception
	{
		// Removed first, so statuses logged during teardown are not collected.
		Platform.removeLogListener(logListener);
		// Every launch of the manager is terminated and removed, not only this session's, so no
		// launch reaches the next test.
		for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches())
		{
			launch.terminate();
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
		}
		// All breakpoints are removed, with their markers deleted too.
		DebugPlugin.getDefault().getBreakpointManager()
			.removeBreakpoints(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints(), true);
		// Stopped last, after the targets connected to it have been terminated.
		server.stop();
	}
}
