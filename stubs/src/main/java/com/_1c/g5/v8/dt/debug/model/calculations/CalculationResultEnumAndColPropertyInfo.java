// Stand-in for the IDE's debug protocol model: an item of a collection or enumeration, with its properties.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class CalculationResultEnumAndColPropertyInfo
    extends ModelObject
{
    public BaseValueInfoData getValueInfo()
    {
        return get("valueInfo");
    }

    public void setValueInfo(BaseValueInfoData value)
    {
        set("valueInfo", value);
    }

    public EList<CalculationResultContextPropertyInfo> getValueOfContextPropInfo()
    {
        return get("valueOfContextPropInfo");
    }
}
