package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.launch;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.service;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.suspendedAt;
import static com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.LineBreakpointTest.MANAGER;
import static com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.LineBreakpointTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener.Action;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugTargetThread;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.LineBreakpointTest.Recorder;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Run to line. */
@ExtendWith(EclipseRuntime.class)
class RunToLineTest
{
    @Test
    void runToLine(IProject project) throws Exception
    {
        // Both resources are closed when the block ends, even after a failed assertion; the
        // recorder is built for the SUSPEND action, and its events list is compared at the end.
        try (TestSessions sessions = new TestSessions(project); Recorder hits = new Recorder(Action.SUSPEND))
        {
            IBslBreakpointFactory factory = service(IBslBreakpointFactory.class);
            IBslLineBreakpoint name = factory.createLineBreakpoint(sessions.module(), 12);
            MANAGER.addBreakpoint(name);
            // its method signature is set and told first, else that notice would undo the run to line
            await(Job.getJobManager()::isIdle);
            // The target is launched before Calculate starts, so suspendedAt below can find the
            // stop on it.
            RuntimeDebugClientTarget target = launch(sessions.remote());
            sessions.start("Calculate", DebugTargetType.CLIENT);
            RuntimeDebugTargetThread thread = suspendedAt(target, 12);
            MANAGER.addBreakpoint(factory.createRunToLineBreakpoint(sessions.module(), 25));
            thread.resume();
            // Resuming from 25 lets this first run finish before the second one starts.
            suspendedAt(target, 25).resume();
            // line 12 stops the next run again, line 25 no more
            run(sessions, target, "Calculate", 12);
            // a stop on a line without a breakpoint is not a hit
            assertEquals(List.of(name, name), hits.events);
        }
    }
}
