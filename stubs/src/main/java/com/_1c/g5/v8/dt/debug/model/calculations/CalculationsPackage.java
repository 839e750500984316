// Stand-in for the IDE's debug protocol model: the EPackage of http://v8.1c.ru/8.3/debugger/debugCalculations.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * Declares only eNS_URI, while an EMF-generated package interface also declares eNAME, eNS_PREFIX
 * and eINSTANCE.
 */
public interface CalculationsPackage
    extends EPackage
{
    String eNS_URI = "http://v8.1c.ru/8.3/debugger/debugCalculations";

    final class Impl
        extends ModelPackageImpl
        implements CalculationsPackage
    {
        public Impl()
        {
            super(eNS_URI);
            enm(ViewInterface.class);
            enm(CalculationItemType.class);
            cls(BaseValueInfoData.class, "typeCode", INT, "typeName", STRING, "pres", BYTES, "isExpandable", BOOLEAN,
                "isSupportIContext", BOOLEAN, "isIIndexedCollectionRO", BOOLEAN, "isSupportIEnumValue", BOOLEAN,
                "collectionSize", INT, "valueBoolean", BOOLEAN, "valueDecimal", DECIMAL, "valueString", BYTES,
                "valueDateTime", DATE_TIME);
            cls(ContextPropertyData.class, "propName", STRING, "isWritable", BOOLEAN);
            cls(CalculationResultContextPropertyInfo.class, "propInfo", "ContextPropertyData", "valueInfo",
                "BaseValueInfoData");
            cls(CalculationResultEnumAndColPropertyInfo.class, "valueInfo", "BaseValueInfoData",
                "*valueOfContextPropInfo", "CalculationResultContextPropertyInfo");
            cls(CalculationResultObjData.class, "*valueOfContextPropInfo", "CalculationResultContextPropertyInfo",
                "*valueOfCollectionInfo", "CalculationResultEnumAndColPropertyInfo", "*valueOfEnumInfo",
                "CalculationResultEnumAndColPropertyInfo");
            cls(CalculationResultBaseData.class, "expressionResultID", STRING, "resultValueInfo", "BaseValueInfoData",
                "calculationResult", "CalculationResultObjData");
            cls(CalculationItem.class, "itemType", "CalculationItemType", "text", STRING, "index", INT);
            cls(CalculationSourceDataStorage.class, "stackLevel", INT, "expressionID", STRING, "expressionResultID",
                STRING, "*calcItem", "CalculationItem", "*interfaces", "ViewInterface", "startIndex", INT, "pageSize",
                INT, "maxTextSize", INT, "multiLine", BOOLEAN);
        }
    }
}
