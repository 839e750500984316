package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;

/**
 * Interface for classes which are containers for evaluation result.
 */
public interface IEvaluationResult
{

    /**
     * @return the result value.
     */
    CalculationResultBaseData getResult();

    /**
     * @return whether evaluation is successful at all. In case of the method returns {@code false}, the message should be
     *         got from the method {@link #getErrorMessage()}.
     */
    boolean isSuccess();

    /**
     * @return the error message if the method {@link #isSuccess()} returns {@code false}.
     */
    String getErrorMessage();

}
