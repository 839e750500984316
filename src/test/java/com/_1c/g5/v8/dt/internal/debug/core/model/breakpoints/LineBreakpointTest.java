/*
 * Checks line breakpoints in client targets: hitting one, letting a listener skip it, and how
 * conditions, disabling and removal change where a run stops. Its helpers are shared with the
 * exception tests. MANAGER is the platform breakpoint manager, run starts a method and resumes it
 * at each expected line until it finishes, and Recorder registers itself as a breakpoint listener
 * when created and removes itself on close.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.launch;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.service;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.suspendedAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListenerManager;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.stub.dbgs.DbgsTarget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Line breakpoints. */
@ExtendWith(EclipseRuntime.class)
class LineBreakpointTest
{
    static final IBreakpointManager MANAGER = DebugPlugin.getDefault().getBreakpointManager();

    @Test
    void hit(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = launch(sessions.remote());
            IBslLineBreakpoint sum = service(IBslBreakpointFactory.class).createLineBreakpoint(sessions.module(), 4);
            await(() -> "Sum(A, B)".equals(sum.getMethodSignature()));
            MANAGER.addBreakpoint(sum);
            sessions.start("Calculate", DebugTargetType.CLIENT);
            assertEquals("CommonModule.Orders.Module.Sum() line: 4",
                suspendedAt(target, 4).getTopStackFrame().getName());
            // While the skipping Recorder is registered, the hit is still reported but the run
            // goes on to its end.
            try (Recorder skip = new Recorder(IBslBreakpointListener.Action.SKIP))
            {
                await(sessions.start("Calculate", DebugTargetType.CLIENT)::isFinished);
                assertEquals(List.of(sum), skip.events);
            }
        }
    }

    @Test
    void updates(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = launch(sessions.remote());
            IBslBreakpointFactory factory = service(IBslBreakpointFactory.class);
            IBslLineBreakpoint sum = factory.createLineBreakpoint(sessions.module(), 4);
            IBslLineBreakpoint name = factory.createLineBreakpoint(sessions.module(), 12);
            sum.setCondition("A > 100");
            sum.setConditionEnabled(true);
            MANAGER.addBreakpoints(new IBslLineBreakpoint[] { sum, name });
            run(sessions, target, "Calculate", 12);
            // a blank condition clears it
            sum.setCondition("   ");
            assertNull(sum.getCondition());
            run(sessions, target, "Calculate", 4, 12);
            sum.setEnabled(false);
            run(sessions, target, "Calculate", 12);
            MANAGER.removeBreakpoint(name, true);
            // With sum disabled and name removed, the run ends without stopping.
            run(sessions, target, "Calculate");
        }
    }

    /**
     * Once the breakpoint manager has told the targets of the changes (on the build's POST_BUILD), runs a method in a
     * new target, resuming it at each of the lines in turn, until it ends.
     */
    static void run(TestSessions sessions, RuntimeDebugClientTarget target, String method, int... lines)
        throws Exception
    {
        // Polls until no auto-build job is left, so the breakpoint changes have reached the
        // target.
        await(() -> Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0);
        DbgsTarget run = sessions.start(method, DebugTargetType.CLIENT);
        for (int line : lines)
        {
            // Each line must be the next stop, in the order given.
            suspendedAt(target, line).resume();
        }
        // With no lines given, the run has to finish without stopping anywhere.
        await(run::isFinished);
    }

    /** Records what the plug-in tells the breakpoint listeners; answers hits with its action. */
    static final class Recorder
        implements IBslBreakpointListener, AutoCloseable
    {
        /**
         * Hits add the breakpoint, runtime errors add a breakpoint and error pair, in arrival
         * order; filled by listener calls while the test reads it.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        private final Action action;

        Recorder(Action action)
        {
            this.action = action;
            // Registering here means hits are answered from creation until close.
            service(IBslBreakpointListenerManager.class).addListener(this);
        }

        @Override
        public Action breakpointHit(IBslBreakpoint breakpoint)
        {
            events.add(breakpoint);
            return action;
        }

        @Override
        public void breakpointHasRuntimeError(IBslLineBreakpoint breakpoint, String title, String error)
        {
            // Only the error text is kept, which is what the assertions compare.
            events.add(List.of(breakpoint, error));
        }

        @Override
        public void showErrorRequested(URI module, int line, int column, String name, String text, String details)
        {
        }

        @Override
        public void showMetadataObjectRequested(URI object)
        {
        }

        @Override
        public void close()
        {
            service(IBslBreakpointListenerManager.class).removeListener(this);
        }
    }
}
