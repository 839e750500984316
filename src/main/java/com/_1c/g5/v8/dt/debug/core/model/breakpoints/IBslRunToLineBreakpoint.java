package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.runtime.CoreException;

/**
 * Run to line breakpoint.
 */
public interface IBslRunToLineBreakpoint extends IBslBreakpoint
{
    /**
     * Marker type for BSL run to line breakpoint.
     */
    String MARKER_TYPE = "com._1c.g5.v8.dt.debug.core.bslRunToLineBreakpointMarker"; //$NON-NLS-1$

    /**
     * Where to RunToLine.
     */
    String RUN_TO_LINE = "com._1c.g5.v8.dt.debug.core.runToLine"; //$NON-NLS-1$

    /**
     * Gets the line to run to.
     *
     * @throws CoreException the core exception.
     */
    public int getRunToLine()
        throws CoreException;
}
