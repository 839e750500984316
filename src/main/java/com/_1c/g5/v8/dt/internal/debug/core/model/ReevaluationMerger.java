package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.values.BslValueType;
import com._1c.g5.v8.dt.debug.core.model.values.IBslArrayValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslEnumValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslContextValue;
import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Merges re-evaluated values and variables into the existing ones.
 *
 */
public final class ReevaluationMerger
{
    /**
     * Tells whether re-evaluated data needs another value object than the existing value.
     *
     * @param oldValue the existing value, not {@code null}
     * @param newValue the re-evaluated value info, not {@code null}
     * @return {@code true} if the type or the kind (collection, enum, context) of the value has changed
     */
    public static boolean isTypeChanged(IBslValue oldValue, BaseValueInfoData newValue)
    {
        return oldValue.getType() != BslValueType.getByCode(newValue.getTypeCode())
            || !oldValue.getValueTypeName().equals(Strings.nullToEmpty(newValue.getTypeName()))
            || kind(oldValue) != kind(newValue);
    }

    /**
     * Merges the variables: an evaluated old variable is kept instead of the new one of the same name, so that it
     * keeps its state and is refreshed by its own re-evaluation.
     *
     * @param oldVariables the existing variables, may be {@code null}
     * @param newVariables the re-evaluated variables, not {@code null}
     * @return the new variables in their order, with the kept old ones in place
     */
    public static IBslVariable[] merge(IBslVariable[] oldVariables, IBslVariable[] newVariables)
    {
        Map<String, IBslVariable> kept = new HashMap<>();
        if (oldVariables != null)
        {
            for (IBslVariable variable : oldVariables)
            {
                if (variable.isEvaluated())
                {
                    kept.put(variable.getName(), variable);
                }
            }
        }
        return Arrays.stream(newVariables)
            .map(variable -> kept.getOrDefault(variable.getName(), variable))
            .toArray(IBslVariable[]::new);
    }

    // the order of the checks is the one of the value factory
    private static int kind(BaseValueInfoData value)
    {
        return value.getIsIIndexedCollectionRO() ? 1
            : value.getIsSupportIEnumValue() ? 2 : value.getIsSupportIContext() ? 3 : 0;
    }

    private static int kind(IBslValue value)
    {
        return value instanceof IBslArrayValue ? 1
            : value instanceof IBslEnumValue ? 2 : value instanceof BslContextValue ? 3 : 0;
    }

    private ReevaluationMerger()
    {
    }
}
