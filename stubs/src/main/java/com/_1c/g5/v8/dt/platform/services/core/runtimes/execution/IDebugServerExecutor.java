// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.execution): starts a debug server component.
package com._1c.g5.v8.dt.platform.services.core.runtimes.execution;

public interface IDebugServerExecutor
{
    Process runServer(ILaunchableRuntimeComponent component, int port, long ownerPid)
        throws RuntimeExecutionException;
}
