// Stand-in for the IDE's debug protocol model: a property of a context value and its value.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class CalculationResultContextPropertyInfo
    extends ModelObject
{
    public ContextPropertyData getPropInfo()
    {
        return get("propInfo");
    }

    public void setPropInfo(ContextPropertyData value)
    {
        set("propInfo", value);
    }

    public BaseValueInfoData getValueInfo()
    {
        return get("valueInfo");
    }

    public void setValueInfo(BaseValueInfoData value)
    {
        set("valueInfo", value);
    }
}
