package com._1c.g5.v8.dt.debug.core.model;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.emf.common.util.URI;

/**
 * A stack frame of a suspended BSL runtime debug target.
 *
 */
public interface IBslStackFrame
    extends IStackFrame, IRuntimeDebugElement
{
    @Override
    IRuntimeDebugTargetThread getThread();

    @Override
    IRuntimeDebugClientTarget getDebugTarget();

    /**
     * @return the stack level sent to the debug server, 0 for the top frame
     */
    int getLevel();

    /**
     * @return the presentation of the method of the frame
     */
    String getSignature();

    /**
     * @return {@code false} for the frames of other stacks that are shown but never evaluated
     */
    boolean isEnabled();

    /**
     * @return the URI of the module of the frame, may be {@code null}
     */
    URI getSource();
}
