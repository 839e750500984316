package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

/**
 * Interface that keeps all evaluation engine related constants.
 *
 */
public interface IEvaluationConstants
{

    /**
     * Default maximum size of the response text.
     */
    int DEFAULT_RESPONSE_TEXT_SIZE = 100;

    /**
     * Response text size value meaning no limit.
     */
    int UNLIMITED_RESPONSE_TEXT_SIZE = 0;

    /**
     * Waiting time for an expression evaluation.
     */
    int EVALUATION_WAITING_TIME = 0;

    /**
     * Waiting time for an expression modification.
     */
    int MODIFY_EXPRESSION_WAITING_TIME = 10000;

    /**
     * The delay for dispatching debugger events.
     */
    long EVENT_DISPATCHING_DELAY = 100;
}
