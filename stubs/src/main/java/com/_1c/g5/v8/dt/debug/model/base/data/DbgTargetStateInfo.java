// Stand-in for the IDE's debug protocol model: a debug target whose state a step changed.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class DbgTargetStateInfo
    extends ModelObject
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
