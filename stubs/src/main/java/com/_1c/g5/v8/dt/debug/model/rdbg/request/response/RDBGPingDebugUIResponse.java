// Stand-in for the IDE's debug protocol model: answer of pingDebugUIParams.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoBase;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class RDBGPingDebugUIResponse
    extends ModelObject
{
    public EList<DBGUIExtCmdInfoBase> getResult()
    {
        return get("result");
    }
}
