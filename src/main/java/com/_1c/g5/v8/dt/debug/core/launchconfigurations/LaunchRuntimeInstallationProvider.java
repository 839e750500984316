package com._1c.g5.v8.dt.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallation;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallationManager;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.Optional;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Finds the 1C:Enterprise runtime installation a launch configuration uses.
 *
 */
public class LaunchRuntimeInstallationProvider
{
    @Inject
    private IResolvableRuntimeInstallationManager installationManager;

    /**
     * Returns the installation of the configuration: the default 1C:Enterprise platform of the version mask in
     * {@code com._1c.g5.v8.dt.debug.core.ATTR_RUNTIME_VERSION}.
     *
     * @param configuration the launch configuration, not {@code null}
     * @return the installation, empty if the configuration sets no runtime version
     * @throws CoreException if the configuration cannot be read
     */
    public Optional<IResolvableRuntimeInstallation> getInstallation(ILaunchConfiguration configuration)
        throws CoreException
    {
        String mask =
            configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_RUNTIME_VERSION", (String)null); //$NON-NLS-1$
        return Strings.isNullOrEmpty(mask) ? Optional.empty()
            : Optional.ofNullable(installationManager.getDefault(
                "com._1c.g5.v8.dt.platform.services.core.runtimeType.EnterprisePlatform", mask)); //$NON-NLS-1$
    }
}
