// Stand-in for the IDE's debug protocol model: event: a modification result that comes after the request.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;

public class DBGUIExtCmdInfoValueModifyResult
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoValueModifyResult()
    {
        super(DbguiExtCmds.VALUE_MODIFIED);
    }

    public CalculationResultBaseData getNewValState()
    {
        return get("newValState");
    }

    public void setNewValState(CalculationResultBaseData value)
    {
        set("newValState", value);
    }

    public Boolean getProcessed()
    {
        return get("processed");
    }

    public void setProcessed(boolean value)
    {
        set("processed", value);
    }

    public byte[] getErrorStr()
    {
        return get("errorStr");
    }

    public void setErrorStr(byte[] value)
    {
        set("errorStr", value);
    }
}
