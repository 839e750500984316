package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;

import org.eclipse.debug.core.DebugException;

/**
 * Common interface for all evaluation engines.
 */
public interface IEvaluationEngine
{

    /**
     * Evaluates variables or expression from the request which uniquely defines the expected value.
     * 
     * @param request gets modified value for exposure and the paths to retrieve
     * @throws DebugException the exception
     */
    void evaluateExpression(IEvaluationRequest request)
        throws DebugException;

    /**
     * Evaluates variables or expression from the chain of requests, all this requests are related in
     * the way pointing on a specific object in the runtime, so it is reasonable to evaluate them
     * in one batch.
     * 
     * @param chain an evaluation chain of requests
     * @param id the runtime debug target id
     * @throws DebugException the exception
     */
    void evaluateExpressions(IEvaluationChain chain, DebugTargetId id)
        throws DebugException;

    /**
     * Evaluates variables in given stack frame.
     * 
     * @param stackFrame stack frame to evaluate variables in. <br />
     *        Cannot be {@code null}.
     * @param listener listener to be notified when evaluation is complete. {@code null} is allowed.
     *        In this case application will continue working without waiting for the data.
     * @throws DebugException if variables cannot be evaluated. Usually it happens when debug session
     *         is is invalid state.
     */
    void evaluateVariables(IBslStackFrame stackFrame, IEvaluationListener listener)
        throws DebugException;

    /**
     * Modifies a variable or a value and notifies a result.
     * 
     * @param request request to modify a variable, not {@code null}.
     * @throws DebugException the exception
     */
    void modifyExpression(IModificationRequest request)
        throws DebugException;

    /**
     * Modifies a typed value and notifies a result.
     * 
     * @param request request to modify a typed value, not {@code null}.
     * @throws DebugException if expression cannot be modified. <br />
     *         Usually it happens when debug session is is invalid state.
     */
    <T> void modifyExpression(ITypedModificationRequest<T> request)
        throws DebugException;

    /**
     * Disposes all resources allocated by this engine instance.
     */
    void dispose();

}
