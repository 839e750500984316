// Stand-in for the IDE's debug protocol model: event: a target stopped (stack bottom first).
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;

import org.eclipse.emf.common.util.EList;

public class DBGUIExtCmdInfoCallStackFormed
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoCallStackFormed()
    {
        super(DbguiExtCmds.CALL_STACK_FORMED);
    }

    public EList<StackItemViewInfoData> getCallStack()
    {
        return get("callStack");
    }

    public Boolean getStopByBP()
    {
        return get("stopByBP");
    }

    public void setStopByBP(boolean value)
    {
        set("stopByBP", value);
    }
}
