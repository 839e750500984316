// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.execution): an executable component of a runtime installation.
package com._1c.g5.v8.dt.platform.services.core.runtimes.execution;

import java.nio.file.Path;

public interface ILaunchableRuntimeComponent
{
    Path getFile();
}
