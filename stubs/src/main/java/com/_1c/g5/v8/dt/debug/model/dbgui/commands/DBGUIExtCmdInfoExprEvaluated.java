// Stand-in for the IDE's debug protocol model: event: an evaluation result that comes after the request.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;

public class DBGUIExtCmdInfoExprEvaluated
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoExprEvaluated()
    {
        super(DbguiExtCmds.EXPR_EVALUATED);
    }

    public CalculationResultBaseData getEvalExprResBaseData()
    {
        return get("evalExprResBaseData");
    }

    public void setEvalExprResBaseData(CalculationResultBaseData value)
    {
        set("evalExprResBaseData", value);
    }
}
