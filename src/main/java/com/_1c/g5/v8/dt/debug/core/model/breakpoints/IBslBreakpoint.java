package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.debug.core.model.IBreakpoint;

/**
 * BSL breakpoint.
 */
public interface IBslBreakpoint extends IBreakpoint
{

    /**
     * Marker type for BSL breakpoint.
     */
    String MARKER_TYPE = "com._1c.g5.v8.dt.debug.core.bslBreakpointMarker"; //$NON-NLS-1$
}
