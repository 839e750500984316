// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.environments): a request for an installation, resolved on demand.
package com._1c.g5.v8.dt.platform.services.core.runtimes.environments;

import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;

public interface IResolvableRuntimeInstallation
{
    // A matching installation that has all the given components
    RuntimeInstallation get(String... componentTypeIds)
        throws MatchingRuntimeNotFound;
}
