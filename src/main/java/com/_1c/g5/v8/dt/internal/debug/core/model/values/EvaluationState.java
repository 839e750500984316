package com._1c.g5.v8.dt.internal.debug.core.model.values;

/**
 * The evaluation state
 * 
 */
public enum EvaluationState
{
    /** The state for fields who were not evaluated yet */
    NOT_EVALUATED,
    /** The state for fields who being evaluated now */
    EVALUATING,
    /** The state for fields who were evaluated and have valid data */
    EVALUATED,
    /** The state for compose fields who were partly evaluated and have valid data */
    PARTLY_EVALUATED;
}
