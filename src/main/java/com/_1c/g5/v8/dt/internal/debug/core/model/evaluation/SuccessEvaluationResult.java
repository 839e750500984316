/*
 * A successful evaluation result: the flag is always true and the error message is null.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;

/**
 * Describes a successful evaluation result.
 *
 */
public class SuccessEvaluationResult
    extends EvaluationResult
{

    public SuccessEvaluationResult(CalculationResultBaseData result)
    {
        super(result, true, null);
    }
}
