// Stand-in for the IDE's debug protocol model: the properties, collection items or enum values of a computed value.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class CalculationResultObjData
    extends ModelObject
{
    public EList<CalculationResultContextPropertyInfo> getValueOfContextPropInfo()
    {
        return get("valueOfContextPropInfo");
    }

    public EList<CalculationResultEnumAndColPropertyInfo> getValueOfCollectionInfo()
    {
        return get("valueOfCollectionInfo");
    }

    public EList<CalculationResultEnumAndColPropertyInfo> getValueOfEnumInfo()
    {
        return get("valueOfEnumInfo");
    }
}
