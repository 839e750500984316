// Stand-in for the IDE's debug protocol model: request of modifyValue: the new value of its one expr.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;

public class RDBGModifyValueRequest
    extends RDBGEvalExprRequest
{
    public String getNewValueExpression()
    {
        return get("newValueExpression");
    }

    public void setNewValueExpression(String value)
    {
        set("newValueExpression", value);
    }

    public BaseValueInfoData getNewValue()
    {
        return get("newValue");
    }

    public void setNewValue(BaseValueInfoData value)
    {
        set("newValue", value);
    }
}
