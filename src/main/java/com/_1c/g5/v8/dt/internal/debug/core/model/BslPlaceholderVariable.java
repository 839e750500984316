/*
 * A debugger variable that has only a name and a stack frame, used as a named slot to observe an
 * expression. It rejects every value and modification, its setters and evaluate do nothing, and it
 * reports null for its UUID, launch, reference type, watch expression and reevaluation chain.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslPlaceholderValue;

import java.util.UUID;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IValue;

/**
 * Placeholder for variable available for user to observe its temporary state,
 * which may be used like wildcard to observe the expression in debugger.
 */
public class BslPlaceholderVariable
    extends PlatformObject
    implements IBslVariable
{

    /**
     * These fields are set only by the constructor.
     */
    private IBslStackFrame stackFrame;
    private String name;

    /**
     * Create new variable with the specified name
     * @param stackFrame
     * @param name
     */
    public BslPlaceholderVariable(IBslStackFrame stackFrame, String name)
    {
        this.stackFrame = stackFrame;
        this.name = name;
    }

    @Override
    public boolean verifyValue(IValue value)
        throws DebugException
    {
        // Both verifyValue overloads return false, matching supportsValueModification, so no edit
        // is ever accepted.
        return false;
    }

    @Override
    public boolean verifyValue(String expression)
        throws DebugException
    {
        return false;
    }

    @Override
    public boolean supportsValueModification()
    {
        return false;
    }

    /**
     * Does nothing; with modification unsupported there is nothing to store.
     */
    @Override
    public void setValue(IValue value)
    {
    }

    @Override
    public void setValue(String expression)
        throws DebugException
    {
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    @Override
    public ILaunch getLaunch()
    {
        return null;
    }

    @Override
    public IRuntimeDebugClientTarget getDebugTarget()
    {
        // The debug target is taken from the stack frame, so a null frame fails here.
        return this.stackFrame.getDebugTarget();
    }

    @Override
    public boolean hasValueChanged()
        throws DebugException
    {
        return false;
    }

    @Override
    public String getReferenceTypeName()
        throws DebugException
    {
        return null;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    /**
     * Value is always an empty placeholder value
     */
    @Override
    public IBslValue getValue()
    {
        // Each call creates a new placeholder value with an empty string, so two calls return
        // distinct objects.
        return new BslPlaceholderValue(this.stackFrame, null, null, ""); //$NON-NLS-1$
    }

    @Override
    public UUID getUuid()
    {
        return null;
    }

    @Override
    public IBslStackFrame getStackFrame()
    {
        return this.stackFrame;
    }

    @Override
    public <T> void setTypedValue(T value)
        throws DebugException
    {
    }

    @Override
    public <T> boolean verifyTypedValue(T value)
        throws DebugException
    {
        return false;
    }

    /**
     * Placeholder has no watch expression
     */
    @Override
    public String toWatchExpression()
    {
        return null;
    }

    @Override
    public void evaluate()
        throws DebugException
    {
    }

    @Override
    public boolean isEvaluated()
    {
        // Always false, so callers never treat the placeholder as holding an evaluated result.
        return false;
    }

    @Override
    public IEvaluationChain reevaluate()
    {

        return null;
    }
}
