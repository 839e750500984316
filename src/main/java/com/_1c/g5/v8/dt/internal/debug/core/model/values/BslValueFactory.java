/*
 * Picks the value class for value info data from the debugger. Both methods test the same things
 * in a fixed order, and the first match wins: null gives a placeholder, then indexed collection,
 * then enum support, then context support. If none of those match, createValue switches on the
 * type code to build primitives and falls back to a plain BslValue. createIndexedElementValue
 * instead passes the context properties and the true element flag straight to the chosen class.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.BslValueType;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;

import java.util.List;
import java.util.UUID;

import org.eclipse.emf.ecore.xml.type.internal.XMLCalendar;

/**
 * Value factory implementation.
 * 
 */
public class BslValueFactory
    implements IBslValueFactory
{
    @Override
    public IBslValue createValue(IBslStackFrame stackFrame, BslValuePath path, UUID expressionUuid,
        BaseValueInfoData valueInfo, IBslValueStateChangeListener listener)
    {
        // A null value info becomes a placeholder that shows the inaccessible-for-read message, so
        // callers still get a non-null value.
        if (valueInfo == null)
        {
            return new BslPlaceholderValue(stackFrame, path, expressionUuid,
                Messages.UnreadableBslValue_Inaccessible_for_read);
        }

        // array
        if (valueInfo.getIsIIndexedCollectionRO())
        {
            // This check runs before the enum and context checks, so a value flagged as both an
            // indexed collection and a context is built as an array.
            return new BslArrayValue(stackFrame, path, expressionUuid, valueInfo, listener);
        }

        // enum
        if (valueInfo.getIsSupportIEnumValue())
        {
            return new BslEnumValue(stackFrame, path, expressionUuid, valueInfo, listener);
        }

        // context
        if (valueInfo.getIsSupportIContext())
        {
            return new BslContextValue(stackFrame, path, expressionUuid, valueInfo, listener);
        }

        // The type code is consulted only after all three capability flags have proved false.
        BslValueType bslValueType = BslValueType.getByCode(valueInfo.getTypeCode());
        switch (bslValueType)
        {
        case BOOLEAN:
            // Boolean and number primitives carry the raw value read from the matching typed
            // getter of the value info.
            return new BslPrimitiveValue(stackFrame, path, expressionUuid, valueInfo, valueInfo.getValueBoolean(),
                listener);
        case NUMBER:
            return new BslPrimitiveValue(stackFrame, path, expressionUuid, valueInfo, valueInfo.getValueDecimal(),
                listener);
        case STRING:
            // Strings are passed through the same presentation converter that BslValue uses for
            // display text.
            return new BslPrimitiveValue(stackFrame, path, expressionUuid, valueInfo,
                RuntimePresentationConverter.presentation(valueInfo.getValueString()), listener);
        case DATE:
            // The date-time object is cast to XMLCalendar, so any other runtime class fails here
            // with a ClassCastException.
            return new BslPrimitiveValue(stackFrame, path, expressionUuid, valueInfo,
                ((XMLCalendar) valueInfo.getValueDateTime())
                    .getDate(),
                listener);
        default:
            // Every other type code, including references, becomes a plain BslValue; its
            // presentation turns an empty reference into a type name with an empty-reference
            // suffix.
            return new BslValue(stackFrame, path, expressionUuid, valueInfo, listener);
        }
    }

    @Override
    public IBslValue createIndexedElementValue(IBslStackFrame stackFrame, BslValuePath path, UUID expressionUuid,
        BaseValueInfoData valueInfo, List<CalculationResultContextPropertyInfo> properties,
        IBslValueStateChangeListener listener)
    {
        if (valueInfo == null)
        {
            // The placeholder takes no properties or element flag, even on this indexed path.
            return new BslPlaceholderValue(stackFrame, path, expressionUuid,
                Messages.UnreadableBslValue_Inaccessible_for_read);
        }
        // array
        if (valueInfo.getIsIIndexedCollectionRO())
        {
            return new BslArrayValue(stackFrame, path, expressionUuid, valueInfo, properties, listener, true);
        }

        // enum
        if (valueInfo.getIsSupportIEnumValue())
        {
            return new BslEnumValue(stackFrame, path, expressionUuid, valueInfo, properties, listener, true);
        }

        // context
        if (valueInfo.getIsSupportIContext())
        {
            // Primitives have no separate branch here, so any remaining value falls through to a
            // generic BslValue.
            return new BslContextValue(stackFrame, path, expressionUuid, valueInfo, properties, listener, true);
        }
        // all other (including primitives or values)
        return new BslValue(stackFrame, path, expressionUuid, valueInfo, properties, listener, true);
    }
}
