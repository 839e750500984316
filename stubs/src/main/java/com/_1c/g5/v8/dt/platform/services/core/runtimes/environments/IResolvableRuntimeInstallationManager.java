// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.environments): the default installations.
package com._1c.g5.v8.dt.platform.services.core.runtimes.environments;

public interface IResolvableRuntimeInstallationManager
{
    // The default installation of the runtime type whose version matches the mask (e.g. 8.3.21 or 8.3.21.1000)
    IResolvableRuntimeInstallation getDefault(String runtimeTypeId, String versionMask);
}
