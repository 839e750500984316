// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.execution): a local installation's debug server component is its bin/java running the stand-in DbgsServer.
package com._1c.g5.v8.dt.platform.services.core.runtimes.execution;

import com._1c.g5.v8.dt.common.Pair;
import com._1c.g5.v8.dt.platform.services.core.runtimes.RuntimeInstallations;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class RuntimeComponentManager
    implements IRuntimeComponentManager, IDebugServerExecutor
{
    private static final String DEBUG_SERVER = "com._1c.g5.v8.dt.platform.services.core.componentTypes.DebugServer";

    @Override
    public Pair<ILaunchableRuntimeComponent, IDebugServerExecutor> getComponentAndExecutor(
        RuntimeInstallation installation, String componentTypeId)
    {
        if (!DEBUG_SERVER.equals(componentTypeId) || !RuntimeInstallations.isFile(installation.getLocation()))
        {
            return null;
        }
        Path bin = Path.of(installation.getLocation()).resolve("bin");
        Path java = Files.isRegularFile(bin.resolve("java.exe")) ? bin.resolve("java.exe") : bin.resolve("java");
        return Files.isExecutable(java) ? new Pair<>(() -> java, this) : null;
    }

    @Override
    public Process runServer(ILaunchableRuntimeComponent component, int port, long ownerPid)
        throws RuntimeExecutionException
    {
        try
        {
            Process server = new ProcessBuilder(component.getFile().toString(), "-cp",
                System.getProperty("java.class.path"), "com._1c.g5.v8.dt.stub.dbgs.DbgsServer", "--port",
                String.valueOf(port)).start();
            if (ownerPid == ProcessHandle.current().pid())
            {
                // the server lives no longer than its owner
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            }
            return server;
        }
        catch (IOException e)
        {
            throw new RuntimeExecutionException(e.getMessage(), e);
        }
    }
}
