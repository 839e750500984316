/*
 * Builds a new BslVariable on every call and passes all five arguments through unchanged. Nothing
 * is cached, so two calls with equal arguments give distinct objects.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.ContextPropertyData;

import java.util.UUID;

/**
 * Creates {@link BslVariable}s.
 *
 */
public class BslVariableFactory
    implements IBslVariableFactory
{
    @Override
    public IBslVariable createVariable(IBslStackFrame stackFrame, ContextPropertyData propertyInfo, BslValuePath path,
        BaseValueInfoData valueInfo, UUID parentUuid)
    {
        // For a local variable, BslStackFrame passes the property name as a one-item path and
        // NULL_UUID as the parent UUID.
        return new BslVariable(stackFrame, propertyInfo, path, valueInfo, parentUuid);
    }
}
