package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugElement;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.model.DebugElement;

/**
 * The base of the elements of the runtime debug model.
 *
 */
public abstract class RuntimeDebugElement
    extends DebugElement
    implements IRuntimeDebugElement
{
    /**
     * The detail of the model-specific event fired before the debug target terminates.
     */
    public static final int PRE_TERMINATE = 10002;

    protected IRuntimeDebugClientTarget target;

    /**
     * Constructor.
     *
     * @param target the debug target of the element, {@code null} for the target itself
     */
    protected RuntimeDebugElement(IRuntimeDebugClientTarget target)
    {
        super(target);
        this.target = target;
    }

    @Override
    public IRuntimeDebugClientTarget getDebugTarget()
    {
        return target;
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    /**
     * Fires the model-specific event that tells the debug target is about to terminate.
     */
    protected void firePreTerminateEvent()
    {
        fireEvent(new DebugEvent(this, DebugEvent.MODEL_SPECIFIC, PRE_TERMINATE));
    }
}
