// Stand-in for a person using the IDE: debugs the sample project, printing each step; argument: local/remote.
package com._1c.g5.v8.dt.stub.host;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.stub.dbgs.DbgsServer;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public final class DebugSessionExample
{
    private static final String ATTR = "com._1c.g5.v8.dt.debug.core.ATTR_";

    public static void main(String[] args)
    {
        try
        {
            try (IdeHost host = new IdeHost(Files.createTempDirectory(Files.createDirectories(Path.of("target")), "")))
            {
                print("Eclipse runtime started");
                run(host, args.length > 0 && args[0].equals("local"));
            }
            print("Eclipse runtime stopped");
            System.exit(0);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(IdeHost host, boolean local) throws Exception
    {
        IProject project = host.importProject(Path.of("sample", "DebugSample"));
        print("Imported project %s", project.getName());
        ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
            .getLaunchConfigurationType("com._1c.g5.v8.dt.debug.core." + (local ? "LocalRuntime" : "RemoteRuntime"))
            .newInstance(null, "DebugSample");
        configuration.setAttribute(ATTR + "DEBUG_INFOBASE_ALIAS", "DebugSample");
        configuration.setAttribute(ATTR + "PROJECT_NAME", project.getName());
        DbgsServer server = local ? null : new DbgsServer(0);
        if (local)
        {
            // the installation of this version starts its debug server process on a free port
            configuration.setAttribute(ATTR + "RUNTIME_VERSION", "8.3.21");
        }
        else
        {
            print("Stand-in debug server started in process at %s", server.getUrl());
            configuration.setAttribute(ATTR + "DEBUG_SERVER_URL", server.getUrl());
        }
        try
        {
            ILaunch launch = configuration.launch(ILaunchManager.DEBUG_MODE, null);
            IRuntimeDebugClientTarget target = (IRuntimeDebugClientTarget)launch.getDebugTarget();
            print("Launched %s: target %s, API %s", configuration.getType().getName(), target.getName(),
                target.getVersion().getVersion());

            BundleContext context = FrameworkUtil.getBundle(IBslBreakpointFactory.class).getBundleContext();
            IBslLineBreakpoint breakpoint = context.getService(context.getServiceReference(IBslBreakpointFactory.class))
                .createLineBreakpoint(project.getFile("src/CommonModules/Orders/Module.bsl"), 12);
            DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(breakpoint);
            print("Line breakpoint set: %s line %d", breakpoint.getMarker().getResource().getFullPath(),
                breakpoint.getLineNumber());

            // a 1C client starts, through the server's admin command
            HttpResponse<String> started = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                target.getDebugServerUrl()).resolve("/stand-in?cmd=startTarget&module=CommonModule.Orders"
                    + "&method=Calculate&type=MANAGED_CLIENT&alias=DebugSample&user=Admin&project="
                    + URLEncoder.encode(project.getLocation().toOSString(), StandardCharsets.UTF_8)))
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
            if (started.statusCode() != 200)
            {
                throw new IllegalStateException("startTarget: " + started.body());
            }
            print("Target %s started, running CommonModule.Orders.Calculate", started.body());

            IThread thread = await("the suspension on line 12", () -> suspended(target, 12));
            print("Suspended: thread %s", thread.getName());
            for (IStackFrame frame : thread.getStackFrames())
            {
                print("  frame %s", frame.getName());
            }
            IBslStackFrame top = (IBslStackFrame)thread.getTopStackFrame();
            // the first call asks the server, the variables arrive later
            for (IVariable variable : await("the variables", () -> top.getVariables().length > 0 ? top.getVariables()
                : null))
            {
                print("  variable %s = %s (%s)", variable.getName(), variable.getValue().getValueString(),
                    variable.getValue().getReferenceTypeName());
            }

            CompletableFuture<IEvaluationResult> result = new CompletableFuture<>();
            target.getEvaluationEngine().evaluateExpression(EvaluationRequest.builder(new BslValuePath("Count * Price"))
                .setStackFrame(top).setInterface(ViewInterface.NONE).setExpressionUuid(UUID.randomUUID())
                .setEvaluationListener(result::complete).build());
            IEvaluationResult evaluation = result.get(10, TimeUnit.SECONDS);
            if (!evaluation.isSuccess())
            {
                throw new IllegalStateException("Evaluation failed: " + evaluation.getErrorMessage());
            }
            BaseValueInfoData value = evaluation.getResult().getResultValueInfo();
            print("Evaluated Count * Price = %s (%s)", new String(value.getPres(), StandardCharsets.UTF_8),
                value.getTypeName());

            thread.stepOver();
            print("Stepped over: %s", await("line 13", () -> suspended(target, 13)).getTopStackFrame().getName());
            thread.resume();
            await("the target to quit", () -> target.getThreads().length == 0);
            print("Resumed: the target ran to its end and quit");

            launch.terminate();
            await("the launch to terminate", launch::isTerminated);
            print("Launch terminated");
            for (IProcess process : launch.getProcesses())
            {
                print("  process %s ended, exit value %d", process.getLabel(), process.getExitValue());
            }
        }
        finally
        {
            if (server != null)
            {
                server.stop();
                print("Stand-in debug server stopped");
            }
        }
    }

    private static IThread suspended(IRuntimeDebugClientTarget target, int line) throws Exception
    {
        for (IThread thread : target.getThreads())
        {
            if (thread.isSuspended() && thread.getTopStackFrame() != null
                && thread.getTopStackFrame().getLineNumber() == line)
            {
                return thread;
            }
        }
        return null;
    }

    // polls the probe until it answers other than null or false, for 10 seconds at most
    private static <T> T await(String what, Callable<T> probe) throws Exception
    {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
        {
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value))
            {
                return value;
            }
        }
        throw new IllegalStateException("Timed out waiting for " + what);
    }

    private static void print(String format, Object... args)
    {
        System.out.printf(format + "%n", args);
    }
}
