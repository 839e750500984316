// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.execution): finds the components of runtime installations.
package com._1c.g5.v8.dt.platform.services.core.runtimes.execution;

import com._1c.g5.v8.dt.common.Pair;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;

public interface IRuntimeComponentManager
{
    // The component of the type in the installation and its executor, or null if the installation has none
    Pair<ILaunchableRuntimeComponent, IDebugServerExecutor> getComponentAndExecutor(RuntimeInstallation installation,
        String componentTypeId);
}
