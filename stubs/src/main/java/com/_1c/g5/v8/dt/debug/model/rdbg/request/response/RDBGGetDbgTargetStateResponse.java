// Stand-in for the IDE's debug protocol model: answer of getDbgTargetState.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetState;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class RDBGGetDbgTargetStateResponse
    extends ModelObject
{
    public DbgTargetState getState()
    {
        return get("state");
    }

    public void setState(DbgTargetState value)
    {
        set("state", value);
    }
}
