package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationJob;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugTargetThread;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Expressions of a suspended frame evaluated through the target's {@link IEvaluationEngine}. */
@ExtendWith(EclipseRuntime.class)
class EvaluationTest
{
    /**
     * Debug option key for the evaluation wait time; evaluatesDirectly sets it to 5000 and puts it
     * back to 0 afterwards.
     */
    private static final String WAIT_TIME = "com._1c.g5.v8.dt.debug.core/preferences/eval/waitTime";

    // the results by expression, as the listeners were told
    private final Map<String, List<IEvaluationResult>> results = new ConcurrentHashMap<>();

    /**
     * Starts all four evaluations without waiting between them, then waits until the listeners
     * have filed results under four distinct expressions.
     */
    @Test
    void evaluatesByEvents(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            RuntimeDebugTargetThread thread = suspended(sessions);
            IBslStackFrame frame = thread.getTopStackFrame();
            IEvaluationEngine engine = frame.getDebugTarget().getEvaluationEngine();

            engine.evaluateExpression(request(frame, new BslValuePath("Count * Price")));
            // The path's text becomes "Order.Total", the key that result() reads below.
            BslValuePath total = new BslValuePath("Order").toProperty("Total");
            // The path's text becomes "Items[2]".
            BslValuePath item = new BslValuePath("Items").toArrayElement(2);
            // Both requests of the chain run against the thread's runtime debug target, each
            // reporting to its own listener.
            engine.evaluateExpressions(new EvaluationChain(frame, request(frame, total), request(frame, item)),
                thread.getRuntimeDebugTarget());
            new EvaluationJob(request(frame, new BslValuePath("Name + \"!\""))).schedule();
            // A second result for the same expression would only lengthen its list, not grow the
            // map, so result() also checks the count of 1.
            await(() -> results.size() == 4);
            assertEquals("21", result("Count * Price"));
            assertEquals("12.5", result("Order.Total"));
            // The element at index 2 presents as "Order 12.5", while Order.Total alone gives
            // "12.5".
            assertEquals("Order 12.5", result("Items[2]"));
            assertEquals("Order 12.5!", result("Name + \"!\""));

            // the engine has no failed result for evaluations: the server's refusal comes as an exception
            DebugException error = assertThrows(DebugException.class,
                () -> engine.evaluateExpression(request(frame, new BslValuePath("Missing + 1"))));
            // The server's text is carried by the cause inside the exception's status, not by the
            // DebugException's own message.
            assertTrue(error.getStatus().getException().getMessage().contains("Variable not defined (Missing)"));
            // The refused evaluation never reached its listener, so no entry exists for its
            // expression.
            assertNull(results.get("Missing + 1"));
        }
    }

    // a wait time > 0 (read when the target connects) makes the server answer in the response
    @Test
    void evaluatesDirectly(IProject project) throws Exception
    {
        DebugOptions options = TestSessions.service(DebugOptions.class);
        // The current flag is kept so that the finally block can restore it for later tests.
        boolean enabled = options.isDebugEnabled();
        options.setDebugEnabled(true);
        // Set before TestSessions is created and the target connects, because the option is read
        // at connection time.
        options.setOption(WAIT_TIME, "5000");
        try (TestSessions sessions = new TestSessions(project))
        {
            IBslStackFrame frame = suspended(sessions).getTopStackFrame();
            IEvaluationEngine engine = frame.getDebugTarget().getEvaluationEngine();

            engine.evaluateExpression(request(frame, new BslValuePath("Total * 2")));
            // Read with no await: in this mode the listener already has the result when
            // evaluateExpression returns. "25" is Order.Total 12.5 times 2, resolved through the
            // frame's Total.
            assertEquals("25", result("Total * 2"));
        }
        finally
        {
            // Restored even when the test fails, so other tests in the runtime go back to the
            // event-based answers.
            options.setOption(WAIT_TIME, "0");
            options.setDebugEnabled(enabled);
        }
    }

    /** Launches, starts {@code Calculate} and waits for it at line 25. */
    static RuntimeDebugTargetThread suspended(TestSessions sessions) throws Exception
    {
        // The line-25 breakpoint is added through the platform breakpoint manager;
        // ModificationTest reuses this helper too.
        DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(
            TestSessions.service(IBslBreakpointFactory.class).createLineBreakpoint(sessions.module(), 25));
        RuntimeDebugClientTarget target = TestSessions.launch(sessions.remote());
        // Started as a SERVER target, unlike the CLIENT runs in the breakpoint tests.
        sessions.start("Calculate", DebugTargetType.SERVER);
        return TestSessions.suspendedAt(target, 25);
    }

    private IEvaluationRequest request(IBslStackFrame frame, BslValuePath path)
    {
        // Each request gets a fresh random expression UUID and no view interface. The listener
        // appends to a CopyOnWriteArrayList under path.toString(), so results that arrive on other
        // threads can be added while the test reads them.
        return EvaluationRequest.builder(path).setStackFrame(frame).setExpressionUuid(UUID.randomUUID())
            .setInterface(ViewInterface.NONE).setEvaluationListener(
                result -> results.computeIfAbsent(path.toString(), key -> new CopyOnWriteArrayList<>()).add(result))
            .build();
    }

    /** The presentation of the only, successful result of the expression. */
    private String result(String expression)
    {
        // An expression that was never reported gives an empty list, so the size assertion fails
        // instead of a NullPointerException.
        List<IEvaluationResult> told = results.getOrDefault(expression, List.of());
        assertEquals(1, told.size());
        assertTrue(told.get(0).isSuccess());
        // The value's raw presentation is converted to the display text that is compared.
        return RuntimePresentationConverter.presentation(told.get(0).getResult().getResultValueInfo().getPres());
    }
}
