package com._1c.g5.v8.dt.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

/**
 * A launch delegate that reports its own failures: the status goes to the status handler registered for it, or to
 * the log, and the failed launch is terminated and removed instead of failing the launch.
 *
 */
public abstract class CustomErrorHandlingLaunchDelegate
    extends LaunchConfigurationDelegate
{
    @Override
    public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException
    {
        try
        {
            doLaunch(configuration, mode, launch, monitor);
        }
        catch (CoreException | IllegalStateException e)
        {
            cleanUp(launch);
            if (!needHandling(configuration, mode, launch, monitor))
            {
                throw e;
            }
            report(e instanceof CoreException ? ((CoreException)e).getStatus()
                : DebugCorePlugin.createErrorStatus(e.getMessage(), e), launch);
        }
    }

    /**
     * Launches the configuration; throws {@link CoreException} if the launch fails, {@link IllegalStateException} if
     * the configuration is incomplete.
     */
    public abstract void doLaunch(ILaunchConfiguration configuration, String mode, ILaunch launch,
        IProgressMonitor monitor)
        throws CoreException;

    /**
     * @return {@code true} (the default) to report a failure here, {@code false} to throw it to the caller of the
     *         launch (the failed launch is cleaned up either way)
     */
    protected boolean needHandling(ILaunchConfiguration configuration, String mode, ILaunch launch,
        IProgressMonitor monitor)
    {
        return true;
    }

    private static void cleanUp(ILaunch launch)
    {
        try
        {
            launch.terminate();
        }
        catch (DebugException e)
        {
            DebugCorePlugin.log(e);
        }
        DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
    }

    private static void report(IStatus status, ILaunch launch)
    {
        IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
        if (handler == null)
        {
            DebugCorePlugin.log(status);
            return;
        }
        try
        {
            handler.handleStatus(status, launch);
        }
        catch (CoreException e)
        {
            DebugCorePlugin.log(e);
        }
    }
}
