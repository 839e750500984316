/*
 * Creates a debug target for a locally started runtime in debug mode. doLaunch reads the debug
 * server port and the runtime installation from the launch configuration. getDebugTarget then
 * resolves the installation that provides the debug server component and asks the target manager
 * for a local target, bound either to the infobase of the configured application or to a
 * configured infobase alias. A runtime that cannot be matched is reported as a CoreException with
 * a localized message; a missing installation or a missing infobase source fails with
 * IllegalStateException.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.debug.core.launchconfigurations.CustomErrorHandlingLaunchDelegate;
import com._1c.g5.v8.dt.debug.core.launchconfigurations.LaunchApplicationProvider;
import com._1c.g5.v8.dt.debug.core.launchconfigurations.LaunchRuntimeInstallationProvider;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallation;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.MatchingRuntimeNotFound;
import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;
import com.e1c.g5.dt.applications.IApplication;
import com.e1c.g5.dt.applications.infobases.IInfobaseApplication;
import com.google.inject.Inject;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;

public class LocalRuntimeDebugLaunchDelegate
    extends CustomErrorHandlingLaunchDelegate
{
    @Inject
    private IRuntimeDebugClientTargetManager runtimeDebugTargetManager;

    @Inject
    private LaunchApplicationProvider launchApplicationProvider;

    @Inject
    private LaunchRuntimeInstallationProvider launchRuntimeInstallationProvider;

    @Override
    public void doLaunch(final ILaunchConfiguration configuration, String mode, final ILaunch launch,
            IProgressMonitor monitor)
        throws CoreException
    {
        // Other modes, such as run, are ignored and add no target to the launch.
        if (!mode.equals(ILaunchManager.DEBUG_MODE))
        {
            return;
        }
        // A missing port attribute gives -1, which is passed on to the target manager unchanged.
        int port = configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_SERVER_PORT", -1); //$NON-NLS-1$
        IResolvableRuntimeInstallation installation = launchRuntimeInstallationProvider.getInstallation(configuration)
            .orElseThrow(() -> new IllegalStateException("Debug server 1C:Enterprise runtime installation not set"));
        try
        {
            launch.addDebugTarget(getDebugTarget(configuration, launch, port, installation));
        }
        catch (MatchingRuntimeNotFound e)
        {
            throw new CoreException(DebugCorePlugin.createErrorStatus(
                Messages.LocalRuntimeDebugLaunchDelegate_Matching_1C_Enterprise_Runtime_not_found, e));
        }
    }

    /**
     * Returns true only for saved configurations; a working copy yields false.
     */
    @Override
    protected boolean needHandling(ILaunchConfiguration configuration, String mode, ILaunch launch,
            IProgressMonitor monitor)
    {
        return !configuration.isWorkingCopy();
    }

    private IDebugTarget getDebugTarget(ILaunchConfiguration configuration, ILaunch launch, int port,
            IResolvableRuntimeInstallation resolvable)
        throws MatchingRuntimeNotFound, CoreException
    {
        // Resolution asks for an installation with the debug server component type; when none
        // matches it throws MatchingRuntimeNotFound, which doLaunch converts into a CoreException.
        RuntimeInstallation installation = resolvable.get(
            new String[] { "com._1c.g5.v8.dt.platform.services.core.componentTypes.DebugServer" }); //$NON-NLS-1$
        Optional<IApplication> application = launchApplicationProvider.getApplication(configuration);
        // An infobase application takes priority; the alias is consulted only when the configured
        // application is absent or is not an infobase application.
        if (application.isPresent() && application.get() instanceof IInfobaseApplication)
        {
            InfobaseReference infobase = ((IInfobaseApplication)application.get()).getInfobase();
            return runtimeDebugTargetManager.createLocal(installation, infobase, port, launch);
        }

        Optional<String> infobaseAlias = getInfobaseAlias(configuration);
        if (infobaseAlias.isPresent())
        {
            return runtimeDebugTargetManager.createLocal(installation, infobaseAlias.get(), port, launch);
        }

        // Reached when neither an infobase application nor an alias is configured.
        throw new IllegalStateException("Client must provide infobase application or debug infobase alias");
    }

    private Optional<String> getInfobaseAlias(ILaunchConfiguration configuration)
        throws CoreException
    {
        // A missing alias attribute yields an empty Optional rather than null.
        return Optional.ofNullable(
            configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_INFOBASE_ALIAS", (String)null)); //$NON-NLS-1$
    }
}
