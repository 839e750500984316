// Stand-in for the IDE's debug protocol model: event: a target stopped on an error in a breakpoint condition.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;

public class DBGUIExtCmdInfoRteBPCondition
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoRteBPCondition()
    {
        super(DbguiExtCmds.RTE_ON_BP_CONDITION_PROCESSING);
    }

    public CheckBPCondErrorInfo getErrorInfo()
    {
        return get("errorInfo");
    }

    public void setErrorInfo(CheckBPCondErrorInfo value)
    {
        set("errorInfo", value);
    }
}
