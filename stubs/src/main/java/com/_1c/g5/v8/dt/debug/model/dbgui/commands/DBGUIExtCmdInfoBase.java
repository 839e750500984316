// Stand-in for the IDE's debug protocol model: an event that the debug server returns to a ping.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public abstract class DBGUIExtCmdInfoBase
    extends ModelObject
{
    protected DBGUIExtCmdInfoBase(DbguiExtCmds cmdID)
    {
        set("cmdID", cmdID);
    }

    public DbguiExtCmds getCmdID()
    {
        return get("cmdID");
    }

    public DebugTargetId getTargetID()
    {
        return get("targetID");
    }

    public void setTargetID(DebugTargetId value)
    {
        set("targetID", value);
    }
}
