// Stand-in for the IDE's debug protocol model: event: a debug target started.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

public class DBGUIExtCmdInfoStarted
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoStarted()
    {
        super(DbguiExtCmds.TARGET_STARTED);
    }
}
