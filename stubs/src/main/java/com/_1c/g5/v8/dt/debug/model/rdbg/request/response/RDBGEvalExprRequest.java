// Stand-in for the IDE's debug protocol model: request of evalExpr and evalLocalVariables.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationSourceDataStorage;

import org.eclipse.emf.common.util.EList;

public class RDBGEvalExprRequest
    extends RDBGTargetRequest
{
    public int getTimeout()
    {
        return get("timeout");
    }

    public void setTimeout(int value)
    {
        set("timeout", value);
    }

    public EList<CalculationSourceDataStorage> getExpr()
    {
        return get("expr");
    }
}
