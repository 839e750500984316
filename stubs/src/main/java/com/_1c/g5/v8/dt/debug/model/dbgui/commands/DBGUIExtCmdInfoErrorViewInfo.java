// Stand-in for the IDE's debug protocol model: event: a 1C:Enterprise client asks to show an error.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;

import org.eclipse.emf.common.util.EList;

public class DBGUIExtCmdInfoErrorViewInfo
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdInfoErrorViewInfo()
    {
        super(DbguiExtCmds.ERROR_VIEW_INFO);
    }

    public Boolean getRequestConnection()
    {
        return get("requestConnection");
    }

    public void setRequestConnection(boolean value)
    {
        set("requestConnection", value);
    }

    public EList<DebugTargetId> getAddTargetID()
    {
        return get("addTargetID");
    }

    public EList<ErrorViewInfoData> getErrorInfo()
    {
        return get("errorInfo");
    }
}
