// Stand-in for the IDE's debug protocol model: request on one debug target (getDbgTargetState, getCallStack).
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;

public class RDBGTargetRequest
    extends RDBGRequest
{
    public DebugTargetId getTargetID()
    {
        return get("targetID");
    }

    public void setTargetID(DebugTargetId value)
    {
        set("targetID", value);
    }
}
