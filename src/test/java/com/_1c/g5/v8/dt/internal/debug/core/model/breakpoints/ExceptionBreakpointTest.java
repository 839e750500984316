package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.launch;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.service;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.suspendedAt;
import static com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.LineBreakpointTest.MANAGER;
import static com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.LineBreakpointTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener.Action;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugTargetThread;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.LineBreakpointTest.Recorder;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Exception breakpoints. */
@ExtendWith(EclipseRuntime.class)
class ExceptionBreakpointTest
{
    @Test
    void exceptions(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = launch(sessions.remote());
            IBslBreakpointFactory factory = service(IBslBreakpointFactory.class);
            // Without a message this breakpoint stops on every exception.
            IBslExceptionBreakpoint all = factory.createExceptionBreakpoint();
            IBslExceptionBreakpoint shipping = factory.createExceptionBreakpoint("Shipping");
            IBslExceptionBreakpoint stock = factory.createExceptionBreakpoint("Stock");
            // all wins over a message that does not match
            MANAGER.addBreakpoints(new IBslExceptionBreakpoint[] { all, shipping });
            sessions.start("Fail", DebugTargetType.CLIENT);
            RuntimeDebugTargetThread thread = suspendedAt(target, 30);
            // The thread name ends with the exception text in parentheses.
            assertEquals("Thick client [Admin] (Stock is empty)", thread.getName());
            thread.resume();
            MANAGER.removeBreakpoint(all, true);
            // Only Shipping is left, and it does not match Stock is empty, so Fail runs to its
            // end.
            run(sessions, target, "Fail");
            MANAGER.addBreakpoint(stock);
            run(sessions, target, "Fail", 30);
            MANAGER.removeBreakpoint(stock, true);
            // a blank message clears the filter
            shipping.setExceptionMessage("   ");
            assertNull(shipping.getExceptionMessage());
            // With its filter cleared, Shipping stops on any exception again.
            run(sessions, target, "Fail", 30);
            // removing the last one turns the stops off, not on for every error
            MANAGER.removeBreakpoint(shipping, true);
            run(sessions, target, "Fail");
            // None of these runs logged an error.
            assertEquals(List.of(), sessions.logged);
        }
    }

    @Test
    void conditionError(IProject project) throws Exception
    {
        // The Recorder suspends on each hit and records the runtime errors that breakpoints
        // report.
        try (TestSessions sessions = new TestSessions(project); Recorder listener = new Recorder(Action.SUSPEND))
        {
            RuntimeDebugClientTarget target = launch(sessions.remote());
            IBslLineBreakpoint raise = service(IBslBreakpointFactory.class).createLineBreakpoint(sessions.module(), 30);
            raise.setCondition("Missing > 1");
            raise.setConditionEnabled(true);
            MANAGER.addBreakpoint(raise);
            sessions.start("Fail", DebugTargetType.CLIENT);
            suspendedAt(target, 30);
            await(() -> !listener.events.isEmpty());
            assertEquals(List.of(List.of(raise, "Variable not defined (Missing)")), listener.events);
        }
    }
}
