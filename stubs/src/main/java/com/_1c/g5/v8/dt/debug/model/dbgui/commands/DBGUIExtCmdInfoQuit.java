// Stand-in for the IDE's debug protocol model: event: a debug target ended.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

public class DBGUIExtCmdInfoQuit
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoQuit()
    {
        super(DbguiExtCmds.TARGET_QUIT);
    }
}
