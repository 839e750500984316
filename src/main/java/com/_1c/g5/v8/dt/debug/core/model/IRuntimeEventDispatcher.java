package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;

import org.eclipse.debug.core.DebugException;

/**
 * Polls the debug server for events and hands them to an event processor.
 *
 */
public interface IRuntimeEventDispatcher
{
    /**
     * Starts dispatching.
     *
     * @param eventProcessor the processor of the events, not {@code null}
     * @param runtimeClient the client to poll, not {@code null}
     * @param evaluationEngine the engine that receives the evaluation results, not {@code null}
     * @throws DebugException in case of errors
     */
    void start(IRuntimeEventProcessor eventProcessor, IRuntimeDebugClient runtimeClient,
        IEvaluationEngine evaluationEngine) throws DebugException;

    /**
     * Stops dispatching.
     *
     * @throws DebugException in case of errors
     */
    void stop() throws DebugException;
}
