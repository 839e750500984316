/*
 * Covers what a suspended thread exposes: its frames with names and source URIs, each frame's
 * local variables, and the children of structured and indexed values. All of these are evaluated
 * asynchronously, so they are read through helpers that poll until results appear. A second test
 * checks that a frame staying in one method across steps is the same object and reuses its
 * variable objects and expanded children while refreshing their values. The helpers add
 * breakpoints, launch and start Calculate, and format variables as name=type:presentation so a
 * whole list compares as one string.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.evaluation.ModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.BslValueType;
import com._1c.g5.v8.dt.debug.core.model.values.IBslIndexedValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslPrimitiveValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslContextValue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The frames of a suspended thread, their local variables and the values' children, kept across steps. */
@ExtendWith(EclipseRuntime.class)
class StackFramesTest
{
    @Test
    void framesAndVariables(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = suspendable(sessions, 4, 25);
            RuntimeDebugTargetThread thread = TestSessions.suspendedAt(target, 4);
            BslStackFrame[] frames = thread.getStackFrames();
            assertEquals(2, frames.length);
            assertEquals("CommonModule.Orders.Module.Sum() line: 4", frames[0].getName());
            assertEquals("CommonModule.Orders.Module.Calculate() line: 11", frames[1].getName());
            URI module = URI.createPlatformResourceURI(sessions.module().getFullPath().toString(), true);
            // Frame sources carry a fragment, so it is trimmed before comparing with the module's
            // platform URI.
            assertEquals(module, frames[0].getSource().trimFragment());
            assertEquals(module, frames[1].getSource().trimFragment());
            assertEquals("A=Number:2, B=Number:10.5", show(variables(frames[0])));
            assertEquals("Count=Number:2, Price=Number:10.5", show(variables(frames[1])));

            thread.resume();
            BslStackFrame frame = TestSessions.suspendedAt(target, 25).getTopStackFrame();
            IBslVariable[] variables = variables(frame);
            // Query cannot be read, so its type is blank and its presentation is a placeholder
            // text.
            assertEquals("Count=Number:2, Price=Number:10.5, Total=Number:12.5, Name=String:Order 12.5, "
                + "Paid=Boolean:Yes, Created=Date:15.01.2024 10:30:00, Nothing=Undefined:Undefined, "
                + "Order=Structure:Structure, Items=Array:Array, Direction=SortDirection:Asc, "
                + "Query=:<Inaccessible for read>", show(variables));
            // compareTo ignores scale, so 12.5 matches however many decimal places the returned
            // number has.
            assertEquals(0, new BigDecimal("12.5").compareTo((BigDecimal)primitive(variables[2])));
            // Dates come back as java.util.Date, so the expected local date-time is converted
            // through the system zone.
            assertEquals(Date.from(LocalDateTime.of(2024, 1, 15, 10, 30).atZone(ZoneId.systemDefault()).toInstant()),
                primitive(variables[5]));
            assertEquals(BslValueType.UNDEDINED, variables[6].getValue().getType());
            assertTrue(variables[10].getValue().isUnreadable());
            assertEquals("Name=String:Order 12.5, Total=Number:12.5", show(children(variables[7].getValue())));

            IBslIndexedValue items = (IBslIndexedValue)variables[8].getValue();
            assertEquals(3, items.getSize());
            // Pages use zero-based indices: offset 1 and length 2 give elements 1 and 2 of the
            // three.
            assertEquals("[1]=Number:10.5, [2]=String:Order 12.5", show(page(items, 1, 2)));
            assertEquals("[0]=Number:2, [1]=Number:10.5, [2]=String:Order 12.5", show(page(items, 0, 3)));

            // An enumeration value is also indexed, listing every member of the enumeration.
            IBslIndexedValue direction = (IBslIndexedValue)variables[9].getValue();
            assertEquals(2, direction.getSize());
            assertEquals("[0]=SortDirection:Asc, [1]=SortDirection:Desc", show(page(direction, 0, 2)));
        }
    }

    // a frame that stays in its method keeps its evaluated variables (ReevaluationMerger) and refreshes them
    @Test
    void keepsVariablesOnSteps(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = suspendable(sessions, 18);
            RuntimeDebugTargetThread thread = TestSessions.suspendedAt(target, 18);
            BslStackFrame frame = thread.getTopStackFrame();
            IBslVariable[] before = variables(frame);
            IBslValue order = before[7].getValue();
            IBslVariable name = children(order)[0];
            // Sets Nothing to the value of Order in this frame; the result callback is ignored,
            // and the new value is checked after the steps.
            target.getEvaluationEngine().modifyExpression(
                new ModificationRequest(frame, UUID.randomUUID(), new BslValuePath("Nothing"), "Order", result -> {}));

            thread.stepOver();
            TestSessions.suspendedAt(target, 19);
            thread.stepOver();
            assertSame(frame, TestSessions.suspendedAt(target, 20).getTopStackFrame());
            // Polls until the refreshed list holds 9 variables, the ninth being Items.
            IBslVariable[] after = await(() -> frame.getVariables().length == 9 ? frame.getVariables() : null);
            // The Order variable and its expanded Name child are reused, not replaced.
            assertSame(before[7], after[7]);
            assertEquals("Items", after[8].getName());
            IBslVariable[] fields = await(() -> order.getVariables().length == 2 ? order.getVariables() : null);
            assertSame(name, fields[0]);
            assertEquals("Name=String:Order 12.5, Total=Number:12.5", show(fields));
            assertSame(before[6], after[6]);
            // Nothing, now holding Order, turns into a context value once refreshed.
            assertTrue(await(() -> after[6].getValue() instanceof BslContextValue));
        }
    }

    /** Adds line breakpoints, launches and starts {@code Calculate}. */
    private static RuntimeDebugClientTarget suspendable(TestSessions sessions, int... lines) throws Exception
    {
        for (int line : lines)
        {
            DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(
                TestSessions.service(IBslBreakpointFactory.class).createLineBreakpoint(sessions.module(), line));
        }
        RuntimeDebugClientTarget target = TestSessions.launch(sessions.remote());
        sessions.start("Calculate", DebugTargetType.SERVER);
        return target;
    }

    /** The frame's variables, once evaluated. */
    private static IBslVariable[] variables(BslStackFrame frame)
    {
        // The supplier gives null while the frame has no variables yet, so the wait goes on until
        // they are evaluated.
        return await(() -> frame.getVariables().length > 0 ? frame.getVariables() : null);
    }

    // one request: each call before the answer would ask again
    private static IBslVariable[] children(IBslValue value) throws DebugException
    {
        value.getVariables();
        // The result is read only after isEvaluated, so the first call's request is the only one
        // sent.
        await(value::isEvaluated);
        return value.getVariables();
    }

    private static IBslVariable[] page(IBslIndexedValue value, int offset, int length)
    {
        // Waits until the page holds exactly length entries, for example all three for offset 0
        // and length 3.
        return await(() -> value.getVariables(offset, length).length == length ? value.getVariables(offset, length)
            : null);
    }

    private static Object primitive(IBslVariable variable) throws DebugException
    {
        // Only for variables that hold primitive values; any other value fails the cast.
        return ((IBslPrimitiveValue)variable.getValue()).getPrimitiveValue();
    }

    /** The variables as {@code name=type:presentation}. */
    private static String show(IBslVariable[] variables)
    {
        return Arrays.stream(variables).map(variable -> {
            try
            {
                // A variable whose value cannot be read still prints, with an empty type, as Query
                // does.
                return variable.getName() + '=' + variable.getReferenceTypeName() + ':'
                    + variable.getValue().getValueString();
            }
            catch (DebugException e)
            {
                // DebugException is checked, so it is wrapped to get out of the stream lambda.
                throw new IllegalStateException(e);
            }
        }).collect(Collectors.joining(", "));
    }
}
