package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslPrimitiveValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;

import java.util.UUID;

/**
 * A value of a primitive type (Boolean, Number, String, Date) that keeps its Java value.
 *
 */
public class BslPrimitiveValue
    extends BslValue
    implements IBslPrimitiveValue
{
    private final Object primitiveValue;

    private final IBslValueStateChangeListener listener;

    /**
     * Constructor.
     *
     * @param stackFrame the stack frame, not {@code null}
     * @param path the value path, not {@code null}
     * @param parentUuid the parent value UUID, not {@code null}
     * @param valueInfo the value info, not {@code null}
     * @param primitiveValue the Java value: {@code Boolean}, {@code BigDecimal}, {@code String} or {@code Date}
     * @param listener the value state change listener, may be {@code null}
     */
    public BslPrimitiveValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid,
        BaseValueInfoData valueInfo, Object primitiveValue, IBslValueStateChangeListener listener)
    {
        super(stackFrame, path, parentUuid, valueInfo, listener);
        this.primitiveValue = primitiveValue;
        this.listener = listener == null ? IBslValueStateChangeListener.NULL : listener;
    }

    @Override
    public Class<?> getPrimitiveType()
    {
        return primitiveValue.getClass();
    }

    @Override
    public Object getPrimitiveValue()
    {
        return primitiveValue;
    }

    @Override
    protected boolean keepReevaluatedValue(IBslValue oldValue, BaseValueInfoData newValue)
    {
        // the Java value is fixed, so a re-evaluated primitive is replaced by a new value
        listener.valueStateChanged(getDebugTarget().getValuesFactory()
            .createValue(getStackFrame(), getPath(), getParentUuid(), newValue, listener));
        return false;
    }
}
