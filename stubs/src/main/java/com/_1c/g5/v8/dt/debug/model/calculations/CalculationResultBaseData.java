// Stand-in for the IDE's debug protocol model: the result of one evaluation with the result id it answers.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class CalculationResultBaseData
    extends ModelObject
{
    public String getExpressionResultID()
    {
        return get("expressionResultID");
    }

    public void setExpressionResultID(String value)
    {
        set("expressionResultID", value);
    }

    public BaseValueInfoData getResultValueInfo()
    {
        return get("resultValueInfo");
    }

    public void setResultValueInfo(BaseValueInfoData value)
    {
        set("resultValueInfo", value);
    }

    public CalculationResultObjData getCalculationResult()
    {
        return get("calculationResult");
    }

    public void setCalculationResult(CalculationResultObjData value)
    {
        set("calculationResult", value);
    }
}
