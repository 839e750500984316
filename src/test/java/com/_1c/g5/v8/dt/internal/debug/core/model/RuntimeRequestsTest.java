/*
 * Checks that show-error and show-metadata-object requests from the debug server reach the
 * registered breakpoint listeners as workspace URIs, and that a module the project cannot resolve
 * gives a logged error instead. The listener is added before the session and removed in finally,
 * so it stays out of other tests that share the listener manager. The first two requests resolve
 * into the project's Orders common module. The third comes from a copy of that module under a temp
 * directory with a new object uuid, so its lookup fails and the count stays at two.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListenerManager;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.stub.dbgs.DbgsTarget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** Show-error and show-metadata-object requests. */
@ExtendWith(EclipseRuntime.class)
class RuntimeRequestsTest
{
    @Test
    void requests(IProject project, @TempDir Path other) throws Exception
    {
        // Callbacks are read by polling while they are added, so the list must allow concurrent
        // add and read.
        List<Object> requests = new CopyOnWriteArrayList<>();
        IBslBreakpointListener listener = new IBslBreakpointListener()
        {
            @Override
            public Action breakpointHit(IBslBreakpoint breakpoint)
            {
                return Action.SUSPEND;
            }

            @Override
            public void breakpointHasRuntimeError(IBslLineBreakpoint breakpoint, String title, String error)
            {
            }

            @Override
            public void showErrorRequested(URI module, int line, int column, String name, String text, String details)
            {
                // Only module, line and text are kept, which is all the assertion compares.
                requests.add(List.of(module, line, text));
            }

            @Override
            public void showMetadataObjectRequested(URI object)
            {
                requests.add(object);
            }
        };
        IBslBreakpointListenerManager listeners = TestSessions.service(IBslBreakpointListenerManager.class);
        listeners.addListener(listener);
        try (TestSessions sessions = new TestSessions(project))
        {
            TestSessions.launch(sessions.remote());
            DbgsTarget fail = sessions.start("Fail", DebugTargetType.CLIENT);
            // Fail must have ended with its error before showError names its target id.
            await(fail::isFinished);
            sessions.server.showError(fail.getId());
            sessions.server.showMetadataObject("CommonModule.Orders");
            // Both requests are answered asynchronously, so this polls until both are recorded.
            await(() -> requests.size() == 2);
            URI folder = URI.createPlatformResourceURI(project.getName() + "/src/CommonModules/Orders/", true);
            assertEquals(List.of(List.of(URI.createURI("Module.bsl#/0").resolve(folder), 30, "Stock is empty"),
                URI.createURI("Orders.mdo#/0").resolve(folder)), requests);
            // the same module in an object that the project does not have
            Path module = Files.createDirectories(other.resolve("src/CommonModules/Orders"));
            Files.copy(TestSessions.sample().resolve("src/CommonModules/Orders/Module.bsl"),
                module.resolve("Module.bsl"));
            // A random uuid gives the copied object an identity that the project does not have.
            Files.writeString(module.resolve("Orders.mdo"), "uuid=\"" + UUID.randomUUID() + '"');
            DbgsTarget unknown = sessions.server.startTarget(other, "CommonModule.Orders", "Fail",
                DebugTargetType.CLIENT, TestSessions.ALIAS, "Admin");
            await(unknown::isFinished);
            sessions.server.showError(unknown.getId());
            // The unresolved module shows up only as a logged CoreException carrying the
            // module-not-found message.
            await(() -> sessions.logged.stream().anyMatch(s -> s.getException() instanceof CoreException e
                && e.getStatus().getMessage().equals(Messages.RuntimeDebugClientTarget_Requested_error_module_not_found)));
            // No listener call was made for it.
            assertEquals(2, requests.size());
        }
        finally
        {
            listeners.removeListener(listener);
        }
    }
}
