/*
 * Immutable holder that pairs a calculation result with a success flag and an error message; the
 * engine builds it and hands it to listeners when an evaluation or modification finishes.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;

/**
 * Default implementation for {@link IEvaluationResult}.
 *
 */
public class EvaluationResult
    implements IEvaluationResult
{

    private final CalculationResultBaseData calculationResult;

    private final boolean isSuccess;

    /**
     * May be null, as SuccessEvaluationResult always passes null here.
     */
    private final String errorMessage;

    public EvaluationResult(CalculationResultBaseData calculationResult, boolean isSuccess, String errorMessage)
    {
        this.calculationResult = calculationResult;
        this.isSuccess = isSuccess;
        this.errorMessage = errorMessage;
    }

    @Override
    public CalculationResultBaseData getResult()
    {
        return calculationResult;
    }

    @Override
    public boolean isSuccess()
    {
        return isSuccess;
    }

    @Override
    public String getErrorMessage()
    {
        return errorMessage;
    }
}
