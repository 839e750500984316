/*
 * Sends expression evaluations, local-variable listings and value modifications to the runtime
 * debug client and routes the results back to evaluation listeners. Each request gets a fresh
 * random evaluation UUID, and its listener is registered under that UUID before the client is
 * called. If the client answers at once, the listener is unregistered and notified on the spot.
 * Otherwise the answer arrives later through notifyEvaluated, which looks up and removes the
 * entry. notifySuspended and dispose drop every pending listener without notifying it, and after
 * dispose every request method fails its disposed check.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.IDebugConstants;
import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationListener;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.ITypedModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeEvaluationRequest;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGModifyValueResponse;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;

/**
 * Default implementation of the evaluation engine for 1C debug protocol.
 *
 */
public class RuntimeEvaluationEngine
    implements IEvaluationEngine
{

    /**
     * The evaluation can be traced by {@link #TRACE_OPTION} trace option.
     */
    public static final String TRACE_OPTION = "/trace/eval"; //$NON-NLS-1$

    /**
     * Evaluation expression waiting time is managed by user using this option.
     */
    private static final String EVAL_WAIT_TIME_OPTION = "com._1c.g5.v8.dt.debug.core/preferences/eval/waitTime"; //$NON-NLS-1$

    /**
     * Every evaluation, variable listing and modification goes through this client.
     */
    private final IRuntimeDebugClient runtimeClient;

    /**
     * Pending listeners keyed by evaluation UUID. An entry lives from registration until a direct
     * reply, notifyEvaluated, notifySuspended or dispose removes it.
     */
    private final Map<UUID, List<IEvaluationListener>> listeners;

    /**
     * Read once in the constructor, so changing the debug option later does not affect an existing
     * engine.
     */
    private final int evaluationWaitTime;

    /**
     * Set only by dispose; checkEngine then rejects further requests.
     */
    private boolean isDisposed;

    public RuntimeEvaluationEngine(IRuntimeDebugClient runtimeClient)
    {
        Preconditions.checkArgument(runtimeClient != null);
        this.runtimeClient = runtimeClient;
        this.listeners = new ConcurrentHashMap<>();
        this.evaluationWaitTime = getEvaluationWaitTime();
    }

    @Override
    public void evaluateExpression(IEvaluationRequest request)
        throws DebugException
    {
        checkEngine();

        // For a disabled frame or a target that is not suspended, the method returns without
        // registering or ever notifying the listener.
        if (!shouldEvaluate(request.getStackFrame()))
        {
            return;
        }

        try
        {
            traceEvaluation(request.getPath().toString());

            // Building the request also registers the listener under a new evaluation UUID. This
            // has to happen before the client call so that an asynchronous reply through
            // notifyEvaluated can find it.
            RuntimeEvaluationRequest runtimeRequest = buildRuntimeEvaluationRequest(request);
            CalculationResultBaseData evaluationResult =
                runtimeClient.evaluateExpression(request.getStackFrame().getThread().getRuntimeDebugTarget(),
                    evaluationWaitTime, runtimeRequest);

            // The client returned the result directly, so report it here.
            if (evaluationResult != null)
            {
                // Unregistering before notifying means a later notifyEvaluated for the same UUID
                // finds no entry, so the listener is not called twice.
                removeEvaluationListener(runtimeRequest.getEvaluationUuid(), request.getEvaluationListener());
                request.getEvaluationListener().evaluationComplete(new SuccessEvaluationResult(evaluationResult));
            }
        }
        catch (RuntimeDebugClientException exception)
        {
            // The listener registered above is not removed on this path; it stays until
            // notifySuspended or dispose clears the map.
            throw DebugCorePlugin.createDebugException(exception);
        }
    }

    @Override
    public void evaluateExpressions(IEvaluationChain chain, DebugTargetId runtimeDebugTarget)
        throws DebugException
    {
        checkEngine();

        IEvaluationRequest[] requests = chain.toRequests();
        try
        {
            // The joined trace text is only built while debugging, since building it walks and
            // filters the requests a second time.
            if (DebugCorePlugin.getDefault().isDebugging())
            {
                // For example, two enabled requests with paths a and b are traced as "a", a line
                // separator, a tab, then "b".
                traceEvaluation(Arrays.stream(requests).filter(this::shouldEvaluate)
                    .map(IEvaluationRequest::getPath).map(BslValuePath::toString)
                    .collect(Collectors.joining(System.lineSeparator() + '\t')));
            }

            // Each request that passes the filter gets its own UUID and listener entry. Because
            // the client's reply is not used here, results for this batch reach listeners only
            // through notifyEvaluated. All requests go to the passed target, not to each frame's
            // own target.
            List<RuntimeEvaluationRequest> runtimeRequests = Arrays.stream(requests).filter(this::shouldEvaluate)
                .map(this::buildRuntimeEvaluationRequest).collect(Collectors.toList());
            runtimeClient.evaluateExpressions(runtimeDebugTarget, evaluationWaitTime, runtimeRequests);
        }
        catch (RuntimeDebugClientException exception)
        {
            throw DebugCorePlugin.createDebugException(exception);
        }
    }

    @Override
    public void evaluateVariables(IBslStackFrame stackFrame, IEvaluationListener evaluationListener)
        throws DebugException
    {
        checkEngine();

        if (!shouldEvaluate(stackFrame))
        {
            return;
        }

        try
        {
            // Each listing gets a random evaluation UUID. The expression UUID is the shared
            // NULL_UUID constant rather than a per-request value.
            UUID evaluationUuid = UUID.randomUUID();
            UUID expressionUuid = IDebugConstants.NULL_UUID;
            // Registered before the client call so that an asynchronous reply can be matched by
            // evaluationUuid.
            addEvaluationListener(evaluationUuid, evaluationListener);
            traceEvaluation(MessageFormat.format("<Local variables for stack frame \"{0}\">", stackFrame.getSignature())); //$NON-NLS-1$

            // Response text is capped at DEFAULT_RESPONSE_TEXT_SIZE (100), and the configured wait
            // time applies.
            CalculationResultBaseData evaluationResult =
                runtimeClient.evaluateVariables(stackFrame.getThread().getRuntimeDebugTarget(), stackFrame.getLevel(),
                    IEvaluationConstants.DEFAULT_RESPONSE_TEXT_SIZE, false, evaluationWaitTime, expressionUuid,
                    evaluationUuid);

            // The client returned the result directly, so report it here.
            if (evaluationResult != null)
            {
                removeEvaluationListener(evaluationUuid, evaluationListener);
                evaluationListener.evaluationComplete(new SuccessEvaluationResult(evaluationResult));
            }
        }
        catch (RuntimeDebugClientException exception)
        {
            throw DebugCorePlugin.createDebugException(exception);
        }
    }

    @Override
    public void modifyExpression(IModificationRequest request)
        throws DebugException
    {
        // Unlike the evaluation methods, no frame or suspension check is made before modifying.
        checkEngine();

        try
        {
            UUID evaluationUuid = UUID.randomUUID();
            addEvaluationListener(evaluationUuid, request.getEvaluationListener());
            traceModification(request.getPath().toString());

            // Uses the fixed MODIFY_EXPRESSION_WAITING_TIME of 10000 rather than the wait time
            // read from the debug option.
            RDBGModifyValueResponse response =
                runtimeClient.modifyExpression(request.getPath(), request.getExpression(),
                    request.getStackFrame().getThread().getRuntimeDebugTarget(), request.getStackFrame().getLevel(),
                    request.getMaxTextSize(), request.isMultiLine(), IEvaluationConstants.MODIFY_EXPRESSION_WAITING_TIME,
                    request.getExpressionUuid(), evaluationUuid);

            // The client returned the response directly, so report it here.
            if (response != null)
            {
                removeEvaluationListener(evaluationUuid, request.getEvaluationListener());
                // The success flag comes from the response's processed flag, the result is the new
                // value state, and the error description is converted to its presentation text.
                request.getEvaluationListener()
                    .evaluationComplete(new EvaluationResult(response.getNewValueState(), response.isProcessed(),
                        RuntimePresentationConverter.presentation(response.getErrorDescr())));
            }
        }
        catch (RuntimeDebugClientException exception)
        {
            throw DebugCorePlugin.createDebugException(exception);
        }
    }

    /**
     * Same flow as the expression-text variant, except the client receives the typed value from
     * the request.
     */
    @Override
    public <T> void modifyExpression(ITypedModificationRequest<T> request)
        throws DebugException
    {
        checkEngine();

        try
        {
            UUID evaluationUuid = UUID.randomUUID();
            addEvaluationListener(evaluationUuid, request.getEvaluationListener());
            traceModification(request.getPath().toString());

            RDBGModifyValueResponse response =
                runtimeClient.modifyExpressionTyped(request.getPath(), request.getValue(),
                    request.getStackFrame().getThread().getRuntimeDebugTarget(), request.getStackFrame().getLevel(),
                    request.getMaxTextSize(), request.isMultiLine(), IEvaluationConstants.MODIFY_EXPRESSION_WAITING_TIME,
                    request.getExpressionUuid(), evaluationUuid);

            // The client returned the response directly, so report it here.
            if (response != null)
            {
                removeEvaluationListener(evaluationUuid, request.getEvaluationListener());
                request.getEvaluationListener()
                    .evaluationComplete(new EvaluationResult(response.getNewValueState(), response.isProcessed(),
                        RuntimePresentationConverter.presentation(response.getErrorDescr())));
            }
        }
        catch (RuntimeDebugClientException exception)
        {
            throw DebugCorePlugin.createDebugException(exception);
        }
    }

    /**
     * Cancels any jobs and clears listener list.
     */
    @Override
    public void dispose()
    {
        // Cancels the jobs whose family is this engine before marking it disposed. Pending
        // listeners are then dropped without being notified.
        Job.getJobManager().cancel(this);
        isDisposed = true;
        listeners.clear();
    }

    /**
     * Called with results that arrive after the request method returned. Removing the entry means
     * a second call for the same UUID, or a call with an unknown UUID, does nothing.
     */
    public void notifyEvaluated(UUID evaluationUuid, IEvaluationResult result)
        throws DebugException
    {
        List<IEvaluationListener> evaluationListeners = listeners.remove(evaluationUuid);
        if (evaluationListeners != null)
        {
            for (IEvaluationListener listener : evaluationListeners)
            {
                listener.evaluationComplete(result);
            }
        }
    }

    /**
     * Traces each undelivered evaluation UUID, then discards all pending listeners without
     * notifying them.
     */
    public void notifySuspended()
    {
        if (!listeners.isEmpty())
        {
            listeners.keySet().forEach(
                uuid -> DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format(
                    "Evaluation engine undelivered listener is removed for evaluation UUID: \"{0}\"", uuid))); //$NON-NLS-1$
        }
        listeners.clear();
    }

    private void checkEngine()
    {
        // Throws IllegalArgumentException once dispose has run.
        Preconditions.checkArgument(!isDisposed, "Engine is disposed"); //$NON-NLS-1$
    }

    private void addEvaluationListener(UUID evaluationUuid, IEvaluationListener evaluationListener)
    {
        // Keeps a list per UUID. Registering the same listener twice under one UUID stores it
        // twice, and it is then notified twice.
        listeners.computeIfAbsent(evaluationUuid, key -> new ArrayList<>()).add(evaluationListener);
    }

    private void removeEvaluationListener(UUID evaluationUuid, IEvaluationListener evaluationListener)
    {
        // Removes one occurrence of the listener. Returning null from computeIfPresent deletes the
        // map entry, so empty lists never linger.
        listeners.computeIfPresent(evaluationUuid, (key, listeners) -> {
            listeners.remove(evaluationListener);
            return listeners.isEmpty() ? null : listeners;
        });
    }

    private RuntimeEvaluationRequest buildRuntimeEvaluationRequest(IEvaluationRequest request)
    {
        // A new UUID for every request, so requests in a chain get separate entries even when they
        // share a listener.
        UUID evaluationUuid = UUID.randomUUID();
        addEvaluationListener(evaluationUuid, request.getEvaluationListener());

        RuntimeEvaluationRequest.RuntimeEvaluationRequestBuilder builder = RuntimeEvaluationRequest.builder(request.getPath())
            .setStackLevel(request.getStackFrame().getLevel()).setInterfaces(request.getInterfaces())
            .setMaxSize(request.getMaxTextSize()).setMultiLine(request.isMultiLine())
            .setExpressionUuid(request.getExpressionUuid()).setEvaluationUuid(evaluationUuid);

        Optional<IEvaluationRequest.EvaluationPage> evaluationPage = request.getEvaluationPage();
        // The page offset and length are only set when the request carries a page; otherwise the
        // builder's defaults apply.
        if (evaluationPage.isPresent())
        {
            builder.setEvaluationPage(evaluationPage.get().getOffset(), evaluationPage.get().getLength());
        }

        return builder.build();
    }

    // Reads the wait time from the debug option; a missing, negative or malformed value gives 0.
    private int getEvaluationWaitTime()
    {
        String waitTimeOption = Platform.getDebugOption(EVAL_WAIT_TIME_OPTION);
        if (!Strings.isNullOrEmpty(waitTimeOption))
        {
            try
            {
                // For example, "250" gives 250, "-5" is logged and gives 0, and "abc" is logged
                // and gives 0.
                int result = Integer.parseInt(waitTimeOption);
                if (result < 0)
                {
                    DebugCorePlugin.logError(MessageFormat.format(
                        "Incorrect expression evaluation wait time: {0}", result)); //$NON-NLS-1$
                    return IEvaluationConstants.EVALUATION_WAITING_TIME;
                }
                return result;
            }
            catch (NumberFormatException e)
            {
                DebugCorePlugin
                    .logError(MessageFormat.format("Incorrect expression evaluation wait time: {0}", waitTimeOption)); //$NON-NLS-1$
                return IEvaluationConstants.EVALUATION_WAITING_TIME;
            }
        }
        return IEvaluationConstants.EVALUATION_WAITING_TIME;
    }

    private boolean shouldEvaluate(IBslStackFrame stackFrame)
    {
        // Evaluation needs both an enabled frame and a suspended debug target; either one failing
        // skips the request.
        if (stackFrame.isEnabled() && stackFrame.getDebugTarget().isSuspended())
        {
            return true;
        }
        return false;
    }

    /**
     * Lets the request streams filter by method reference using the request's own stack frame.
     */
    private boolean shouldEvaluate(IEvaluationRequest request)
    {
        return shouldEvaluate(request.getStackFrame());
    }

    private void traceEvaluation(String evaluating)
    {
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("Evaluation engine is performing evaluation: \"{0}\"", evaluating)); //$NON-NLS-1$
    }

    private void traceModification(String modifying)
    {
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("Evaluation engine is performing modification: \"{0}\"", modifying)); //$NON-NLS-1$
    }
}
