package com._1c.g5.v8.dt.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.platform.services.core.infobases.IInfobaseManager;
import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;
import com.e1c.g5.dt.applications.IApplication;
import com.e1c.g5.dt.applications.infobases.IInfobaseApplication;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.util.Optional;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Finds the 1C application a launch configuration debugs.
 *
 */
public class LaunchApplicationProvider
{
    @Inject
    private IInfobaseManager infobaseManager;

    /**
     * Returns the application of the configuration: the infobase whose UUID the configuration holds.
     *
     * @param configuration the launch configuration, not {@code null}
     * @return the application, empty if the configuration names no known infobase
     * @throws CoreException if the configuration cannot be read
     */
    public Optional<IApplication> getApplication(ILaunchConfiguration configuration) throws CoreException
    {
        String uuid =
            configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_INFOBASE_UUID", (String)null); //$NON-NLS-1$
        InfobaseReference infobase = Strings.isNullOrEmpty(uuid) ? null : infobaseManager.get(UUID.fromString(uuid));
        return infobase == null ? Optional.empty() : Optional.of((IInfobaseApplication)() -> infobase);
    }
}
