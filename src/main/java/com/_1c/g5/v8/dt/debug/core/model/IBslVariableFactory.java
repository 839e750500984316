package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.ContextPropertyData;

import java.util.UUID;

/**
 * Creates BSL variables.
 *
 */
public interface IBslVariableFactory
{
    /**
     * @param stackFrame the stack frame, not {@code null}
     * @param propertyInfo the property of the variable, not {@code null}
     * @param path the value path, not {@code null}
     * @param valueInfo the value, may be {@code null}
     * @param parentUuid the UUID of the parent value, not {@code null}
     * @return the variable, not {@code null}
     */
    IBslVariable createVariable(IBslStackFrame stackFrame, ContextPropertyData propertyInfo, BslValuePath path,
        BaseValueInfoData valueInfo, UUID parentUuid);
}
