/*
 * Models a debugger value that is an enumeration whose elements are reached by index. Both
 * constructors pass the ENUM view to the indexed-value base class and then reject value info that
 * does not report enum support. The two overrides supply the element entries read from a
 * calculation result's enum info and the path of the element at a given index.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslEnumValue;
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

public class BslEnumValue
    extends BslIndexedValue
    implements IBslEnumValue
{

    public BslEnumValue(IBslStackFrame stackFrame,
        BslValuePath path,
        UUID parentUuid,
        BaseValueInfoData valueInfo,
        IBslValueStateChangeListener valueChangeListener)
    {
        super(stackFrame, path, parentUuid, valueInfo, ViewInterface.ENUM, valueChangeListener);
        // Checked after super has run; a null flag fails with NullPointerException during unboxing
        // rather than with the argument error.
        Preconditions.checkArgument(valueInfo.getIsSupportIEnumValue().booleanValue(),
            "%s can be created only for enum value", //$NON-NLS-1$
            this);
    }

    /**
     * Used when child info is already known. That info, and the flag marking this value as an
     * element of an indexed value, go straight to the base.
     */
    public BslEnumValue(IBslStackFrame stackFrame,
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
            ViewInterface.ENUM,
            childrenInfoData,
            valueChangeListener,
            isIndexedElementValue);
        Preconditions.checkArgument(valueInfo.getIsSupportIEnumValue().booleanValue(),
            "%s can be created only for enum value", //$NON-NLS-1$
            this);
    }

    @Override
    protected List<CalculationResultEnumAndColPropertyInfo> getValuesCollection(
        CalculationResultBaseData calculationResult) throws DebugException
    {
        CalculationResultObjData calculationResultData = calculationResult.getCalculationResult();
        // Only the enum info of the result is read; missing object data or enum info gives an
        // empty list rather than null.
        if (calculationResultData != null && calculationResultData.getValueOfEnumInfo() != null)
        {
            return calculationResultData.getValueOfEnumInfo();
        }
        return Collections.emptyList();
    }

    @Override
    protected BslValuePath toIndexedChild(BslValuePath parent, int index)
    {
        // Element paths come from this value's own path via toEnumElement, so the result depends
        // only on this value and the index.
        return getPath().toEnumElement(index);
    }
}
