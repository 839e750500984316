package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationListener;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.evaluation.ModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.TypedModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslPrimitiveValue;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.BslStackFrame;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugTargetThread;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;
import com._1c.g5.v8.dt.stub.dbgs.DbgsTarget;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Values of a suspended frame modified by expression and by typed value. */
@ExtendWith(EclipseRuntime.class)
class ModificationTest
{
    /**
     * Filled by every listener built by listener(); put replaces any earlier result for the same
     * expression.
     */
    private final Map<String, IEvaluationResult> results = new ConcurrentHashMap<>();

    /**
     * Worked numbers: Count starts at 2 and becomes 7 from "Count + 5". Price is 10.5, so "Count *
     * Price" is 73.5. Order.Total is set to 30, so "Order.Total + Count" is 37.
     */
    @Test
    void modifies(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            BslStackFrame frame = EvaluationTest.suspended(sessions).getTopStackFrame();
            IEvaluationEngine engine = frame.getDebugTarget().getEvaluationEngine();
            // The supplier gives null until the frame has loaded variables, and await hands back
            // the non-empty array.
            IBslVariable[] variables = await(() -> frame.getVariables().length > 0 ? frame.getVariables() : null);

            // The expression is evaluated in the frame, and its value (2 + 5) is assigned to the
            // first variable, Count.
            variables[0].setValue("Count + 5");
            assertEquals("7", variables[0].getValue().getValueString());
            // Built in the system default zone, so the presentation later asserted for Created
            // shows the same wall-clock time.
            Date date = Date.from(LocalDateTime.of(2025, 2, 1, 8, 15).atZone(ZoneId.systemDefault()).toInstant());
            // The sixth variable is the one evaluated below as Created; a typed value is set as
            // the Java Date itself, not as an expression.
            variables[5].setTypedValue(date);
            // The primitive value read back equals the Date that was set.
            assertEquals(date, ((IBslPrimitiveValue)variables[5].getValue()).getPrimitiveValue());
            // A typed request assigns BigDecimal 30 to the path Order.Total; its listener files
            // the result under "Order.Total".
            engine.modifyExpression(new TypedModificationRequest<>(frame, UUID.randomUUID(),
                new BslValuePath("Order").toProperty("Total"), new BigDecimal("30"), listener("Order.Total")));
            // Read straight after the call with no await: the result is already in the map when
            // modifyExpression returns.
            assertEquals("30", result("Order.Total"));

            engine.evaluateExpressions(new EvaluationChain(frame, request(frame, "Count * Price"),
                request(frame, "Created"), request(frame, "Order.Total + Count")),
                frame.getThread().getRuntimeDebugTarget());
            // Three chained expressions plus the "Order.Total" entry already present make four
            // keys.
            await(() -> results.size() == 4);
            assertEquals("73.5", result("Count * Price"));
            // The date set through the variable, in the presentation form used by the server.
            assertEquals("01.02.2025 08:15:00", result("Created"));
            assertEquals("37", result("Order.Total + Count"));
        }
    }

    /**
     * A modification of a path that cannot be assigned is not thrown: it reaches the listener as a
     * failed result with the server's message. A bad expression in setValue throws instead and
     * leaves the variable unchanged.
     */
    @Test
    void reportsRefusals(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            BslStackFrame frame = EvaluationTest.suspended(sessions).getTopStackFrame();
            IBslVariable[] variables = await(() -> frame.getVariables().length > 0 ? frame.getVariables() : null);

            frame.getDebugTarget().getEvaluationEngine().modifyExpression(new ModificationRequest(frame,
                UUID.randomUUID(), new BslValuePath("Count + 1"), "3", listener("Count + 1")));
            // Read with no await, like the successful modification above.
            assertFalse(results.get("Count + 1").isSuccess());
            assertEquals("Value cannot be assigned", results.get("Count + 1").getErrorMessage());

            DebugException error = assertThrows(DebugException.class, () -> variables[0].setValue("Missing + 1"));
            // Here the server's text is the DebugException's own message, unlike the evaluation
            // refusal in EvaluationTest.
            assertEquals("Variable not defined (Missing)", error.getMessage());
            assertEquals("2", variables[0].getValue().getValueString());
        }
    }

    @Test
    void resumesToNextBreakpoint(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            IBslBreakpointFactory factory = TestSessions.service(IBslBreakpointFactory.class);
            // Both breakpoints are added in a single call, before the target is launched.
            DebugPlugin.getDefault().getBreakpointManager().addBreakpoints(new IBreakpoint[] {
                factory.createLineBreakpoint(sessions.module(), 10), factory.createLineBreakpoint(sessions.module(), 11) });
            RuntimeDebugClientTarget target = TestSessions.launch(sessions.remote());
            for (int i = 0; i < 10; i++)
            {
                // Each start returns the run so that its end can be awaited.
                DbgsTarget run = sessions.start("Calculate", DebugTargetType.CLIENT);
                BslStackFrame frame = TestSessions.suspendedAt(target, 10).getTopStackFrame();
                target.getEvaluationEngine().modifyExpression(new ModificationRequest(frame, UUID.randomUUID(),
                    new BslValuePath("Count"), "3", listener("Count")));
                // The listener's put replaces the previous iteration's result, so this checks the
                // current modification.
                assertTrue(results.get("Count").isSuccess());
                frame.getThread().resume();
                RuntimeDebugTargetThread second = TestSessions.suspendedAt(target, 11);
                // The whole target, not only the new thread, must report itself as suspended at
                // the second stop.
                assertTrue(target.isSuspended());
                second.resume();
                await(run::isFinished);
            }
        }
    }

    /**
     * Same request shape as in EvaluationTest, but keyed by the expression text given here and
     * keeping only the last result.
     */
    private IEvaluationRequest request(IBslStackFrame frame, String expression)
    {
        return EvaluationRequest.builder(new BslValuePath(expression)).setStackFrame(frame)
            .setExpressionUuid(UUID.randomUUID()).setInterface(ViewInterface.NONE)
            .setEvaluationListener(listener(expression)).build();
    }

    private IEvaluationListener listener(String expression)
    {
        return result -> results.put(expression, result);
    }

    private String result(String expression)
    {
        // Unlike EvaluationTest, there is no count check: the map holds one result per expression
        // by construction.
        assertTrue(results.get(expression).isSuccess());
        return RuntimePresentationConverter.presentation(results.get(expression).getResult().getResultValueInfo()
            .getPres());
    }
}
