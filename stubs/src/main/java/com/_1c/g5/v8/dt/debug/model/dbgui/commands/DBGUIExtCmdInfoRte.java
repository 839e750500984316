// Stand-in for the IDE's debug protocol model: event: a target stopped on a runtime error (stack bottom first).
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.core.GenericException;

import org.eclipse.emf.common.util.EList;

public class DBGUIExtCmdInfoRte
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoRte()
    {
        super(DbguiExtCmds.RTE_PROCESSING);
    }

    public GenericException getException()
    {
        return get("exception");
    }

    public void setException(GenericException value)
    {
        set("exception", value);
    }

    public EList<StackItemViewInfoData> getCallStack()
    {
        return get("callStack");
    }
}
