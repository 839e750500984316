// Stand-in for the IDE's debug protocol model: answer of modifyValue.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class RDBGModifyValueResponse
    extends ModelObject
{
    public CalculationResultBaseData getNewValueState()
    {
        return get("newValueState");
    }

    public void setNewValueState(CalculationResultBaseData value)
    {
        set("newValueState", value);
    }

    public boolean isProcessed()
    {
        return get("processed");
    }

    public void setProcessed(boolean value)
    {
        set("processed", value);
    }

    public byte[] getErrorDescr()
    {
        return get("errorDescr");
    }

    public void setErrorDescr(byte[] value)
    {
        set("errorDescr", value);
    }
}
