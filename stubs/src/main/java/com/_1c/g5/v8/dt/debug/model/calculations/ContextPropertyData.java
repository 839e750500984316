// Stand-in for the IDE's debug protocol model: a property of a context value.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class ContextPropertyData
    extends ModelObject
{
    public String getPropName()
    {
        return get("propName");
    }

    public void setPropName(String value)
    {
        set("propName", value);
    }

    public Boolean getIsWritable()
    {
        return get("isWritable");
    }

    public void setIsWritable(boolean value)
    {
        set("isWritable", value);
    }
}
