// Stand-in for the IDE's debug protocol model: a line breakpoint (1-based line) with an optional condition.
package com._1c.g5.v8.dt.debug.model.breakpoints;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class BPInfo
    extends ModelObject
{
    public int getLine()
    {
        return get("line");
    }

    public void setLine(int value)
    {
        set("line", value);
    }

    public String getCondition()
    {
        return get("condition");
    }

    public void setCondition(String value)
    {
        set("condition", value);
    }
}
