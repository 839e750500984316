// Stand-in for the IDE's debug protocol model: a debug target: an executing 1C:Enterprise context of a session.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import java.math.BigDecimal;

public class DebugTargetId
    extends ModelObject
{
    public String getId()
    {
        return get("id");
    }

    public void setId(String value)
    {
        set("id", value);
    }

    public DebugTargetType getTargetType()
    {
        return get("targetType");
    }

    public void setTargetType(DebugTargetType value)
    {
        set("targetType", value);
    }

    public String getSeanceId()
    {
        return get("seanceId");
    }

    public void setSeanceId(String value)
    {
        set("seanceId", value);
    }

    public BigDecimal getSeanceNo()
    {
        return get("seanceNo");
    }

    public void setSeanceNo(BigDecimal value)
    {
        set("seanceNo", value);
    }

    public String getUserName()
    {
        return get("userName");
    }

    public void setUserName(String value)
    {
        set("userName", value);
    }
}
