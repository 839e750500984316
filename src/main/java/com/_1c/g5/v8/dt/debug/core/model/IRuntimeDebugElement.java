package com._1c.g5.v8.dt.debug.core.model;

import org.eclipse.debug.core.model.IDebugElement;

/**
 * An element of the 1C:Enterprise runtime debug model.
 *
 */
public interface IRuntimeDebugElement
    extends IDebugElement
{
    @Override
    IRuntimeDebugClientTarget getDebugTarget();
}
