// Stand-in for the IDE's debug protocol model: a debug area.
package com._1c.g5.v8.dt.debug.model.area;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class DebugAreaInfo
    extends ModelObject
{
    public String getName()
    {
        return get("name");
    }

    public void setName(String value)
    {
        set("name", value);
    }
}
