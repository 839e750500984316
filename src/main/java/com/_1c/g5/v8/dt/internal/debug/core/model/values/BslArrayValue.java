/*
 * Models a debugger value that is an indexed collection. Both constructors pass the COLLECTION
 * view to the indexed-value base class and then reject value info whose indexed-collection flag is
 * false, so an instance exists only for such values. The two overrides give the base class two
 * things: the element entries read from a calculation result, and the path of the element at a
 * given index.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslArrayValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultEnumAndColPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultObjData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

public class BslArrayValue
    extends BslIndexedValue
    implements IBslArrayValue
{

    public BslArrayValue(IBslStackFrame stackFrame,
        BslValuePath path,
        UUID parentUuid,
        BaseValueInfoData valueInfo,
        IBslValueStateChangeListener valueChangeListener)
    {
        super(stackFrame, path, parentUuid, valueInfo, ViewInterface.COLLECTION, valueChangeListener);
        // Runs only after the base constructor has finished. The flag is unboxed, so a null flag
        // throws NullPointerException instead of the argument error.
        Preconditions.checkArgument(valueInfo.getIsIIndexedCollectionRO().booleanValue(),
            "%s can be created only for indexed collection value", //$NON-NLS-1$
            this);
    }

    /**
     * Variant that receives already known child info, plus a flag saying whether this value is
     * itself an element of an indexed value, and passes both straight to the base.
     */
    public BslArrayValue(IBslStackFrame stackFrame,
        BslValuePath path,
        UUID parentUuid,
        BaseValueInfoData valueInfo,
        List<CalculationResultContextPropertyInfo> childrenInfoData,
        IBslValueStateChangeListener valueChangeListener,
        boolean isIndexedElementValue)
    {
        super(stackFrame,
            path,
            parentUuid,
            valueInfo,
            ViewInterface.COLLECTION,
            childrenInfoData,
            valueChangeListener,
            isIndexedElementValue);
        Preconditions.checkArgument(valueInfo.getIsIIndexedCollectionRO().booleanValue(),
            "%s can be created only for indexed collection value", //$NON-NLS-1$
            this);
    }

    @Override
    protected List<CalculationResultEnumAndColPropertyInfo> getValuesCollection(
        CalculationResultBaseData calculationResult) throws DebugException
    {
        CalculationResultObjData calculationResultData = calculationResult.getCalculationResult();
        // A result without object data or without collection info yields an empty list rather than
        // null, so callers can iterate it directly.
        if (calculationResultData != null && calculationResultData.getValueOfCollectionInfo() != null)
        {
            return calculationResultData.getValueOfCollectionInfo();
        }
        return Collections.emptyList();
    }

    @Override
    protected BslValuePath toIndexedChild(BslValuePath parent, int index)
    {
        // Builds the element path from this value's own path with toArrayElement, so the result
        // depends only on this value and the index.
        return getPath().toArrayElement(index);
    }
}
