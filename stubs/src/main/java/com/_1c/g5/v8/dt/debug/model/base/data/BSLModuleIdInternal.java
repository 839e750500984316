// Stand-in for the IDE's debug protocol model: the id of a BSL module: owner object and module property UUIDs, kind.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class BSLModuleIdInternal
    extends ModelObject
{
    public BSLModuleType getType()
    {
        return get("type");
    }

    public void setType(BSLModuleType value)
    {
        set("type", value);
    }

    public String getObjectID()
    {
        return get("objectID");
    }

    public void setObjectID(String value)
    {
        set("objectID", value);
    }

    public String getPropertyID()
    {
        return get("propertyID");
    }

    public void setPropertyID(String value)
    {
        set("propertyID", value);
    }

    public String getExtensionName()
    {
        return get("extensionName");
    }

    public void setExtensionName(String value)
    {
        set("extensionName", value);
    }

    public void setUrl(String value)
    {
        set("url", value);
    }
}
