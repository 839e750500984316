package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.BslValueType;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugElement;

import java.util.UUID;

/**
 * A value that cannot be read: it only shows its presentation and has no children.
 *
 */
public class BslPlaceholderValue
    extends RuntimeDebugElement
    implements IBslValue
{
    private final IBslStackFrame stackFrame;

    private final BslValuePath path;

    private final UUID parentUuid;

    private final String presentation;

    /**
     * Constructor.
     *
     * @param stackFrame the stack frame, not {@code null}
     * @param path the value path, may be {@code null}
     * @param parentUuid the parent value UUID, may be {@code null}
     * @param presentation the presentation shown, not {@code null}
     */
    public BslPlaceholderValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, String presentation)
    {
        super(stackFrame.getDebugTarget());
        this.stackFrame = stackFrame;
        this.path = path;
        this.parentUuid = parentUuid;
        this.presentation = presentation;
    }

    @Override
    public String getReferenceTypeName()
    {
        return getValueTypeName();
    }

    @Override
    public String getValueString()
    {
        return presentation;
    }

    @Override
    public boolean isAllocated()
    {
        return false;
    }

    @Override
    public IBslVariable[] getVariables()
    {
        return BslValue.EMPTY_CHILDREN;
    }

    @Override
    public boolean hasVariables()
    {
        return false;
    }

    @Override
    public String getDetailString()
    {
        return presentation;
    }

    @Override
    public UUID getParentUuid()
    {
        return parentUuid;
    }

    @Override
    public BslValueType getType()
    {
        return BslValueType.UNDEDINED;
    }

    @Override
    public BslValuePath getPath()
    {
        return path;
    }

    @Override
    public IBslStackFrame getStackFrame()
    {
        return stackFrame;
    }

    @Override
    public boolean isUnreadable()
    {
        return true;
    }

    @Override
    public boolean isPending()
    {
        return false;
    }

    @Override
    public boolean isEvaluated()
    {
        return true;
    }

    @Override
    public boolean isIndexedElementValue()
    {
        return false;
    }

    @Override
    public void evaluate()
    {
        // nothing can be read
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        return null;
    }

    @Override
    public void removeVariables()
    {
        // has no variables
    }

    @Override
    public String getValueTypeName()
    {
        return ""; //$NON-NLS-1$
    }
}
