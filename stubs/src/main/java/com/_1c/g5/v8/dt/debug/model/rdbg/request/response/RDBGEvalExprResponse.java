// Stand-in for the IDE's debug protocol model: answer of evalExpr and evalLocalVariables.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class RDBGEvalExprResponse
    extends ModelObject
{
    public EList<CalculationResultBaseData> getResult()
    {
        return get("result");
    }
}
