/*
 * Drives one debug target through a full execution-control cycle against the session's server: it
 * suspends before any thread exists, steps a server thread into and out of a nested call, resumes
 * to the end and terminates. Order matters here: auto-attach is switched off before Calculate
 * starts and back on only after suspend, so the held server thread attaches to a target that is
 * already suspended.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.suspendedAt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.stub.dbgs.DbgsTarget;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Suspend, resume, step into/over/return, terminate. */
@ExtendWith(EclipseRuntime.class)
class ExecutionControlTest
{
    @Test
    void control(IProject project) throws Exception
    {
        try (TestSessions s = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = TestSessions.launch(s.remote());
            // the server holds new targets until they are auto-attached (not saved in the project)
            IRuntimeDebugClient client = target.getRuntimeDebugClient();
            client.setAutoconnectDebugTargets(List.of(), List.of());
            DbgsTarget run = s.start("Calculate", DebugTargetType.SERVER);
            // With no thread attached yet, suspending still marks the target suspended, and the
            // thread that attaches next stops at its first line, 9.
            target.suspend();
            assertTrue(target.isSuspended());
            client.setAutoconnectDebugTargets(List.of(), List.of(DebugTargetType.SERVER));

            RuntimeDebugTargetThread thread = suspendedAt(target, 9);
            assertFalse(thread.isStepping());
            thread.stepOver();
            suspendedAt(target, 10);
            thread.stepOver();
            suspendedAt(target, 11);
            thread.stepInto();
            suspendedAt(target, 4);
            assertEquals(11, thread.getStackFrames()[1].getLineNumber());
            thread.stepOver();
            suspendedAt(target, 5);
            thread.stepReturn();
            suspendedAt(target, 12);
            assertEquals(1, thread.getStackFrames().length);
            thread.resume();
            // The run and its thread must both be gone before terminating.
            await(() -> run.isFinished() && target.getThreads().length == 0);

            // terminating disconnects: the same infobase can be debugged again
            target.terminate();
            assertTrue(target.isTerminated());
            assertTrue(target.getLaunch().isTerminated());
            assertNotNull(TestSessions.launch(s.remote()));
        }
    }
}
