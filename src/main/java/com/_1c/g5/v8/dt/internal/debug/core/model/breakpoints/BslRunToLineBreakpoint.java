package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslRunToLineBreakpoint;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * Extends Breakpoint rather than LineBreakpoint, so the target line lives in its own RUN_TO_LINE
 * attribute, not IMarker.LINE_NUMBER.
 */
public class BslRunToLineBreakpoint
    extends Breakpoint
    implements IBslRunToLineBreakpoint
{

    /**
     * Breakpoint marker id. See <tt>breakpointMarker</tt> extension point in plugin.xml for details.
     */
    private static final String BREAKPOINT_MARKER_ID = "com._1c.g5.v8.dt.debug.core.bslRunToLineBreakpointMarker"; //$NON-NLS-1$

    private static final String RUN_TO_LINE = "com._1c.g5.v8.dt.debug.core.runToLine"; //$NON-NLS-1$

    /**
     * Used when persisted breakpoints are restored; the marker is attached later through
     * setMarker.
     */
    public BslRunToLineBreakpoint()
    {
        super();
    }

    /**
     * Creates breakpoint which is an extension point defined in <tt>org.eclipse.debug.core.breakpoints</tt>.
     * 
     * @param resource resource to create the marker on
     * @param runToLine line number to set breakpoint on
     * @throws CoreException if unable to create the breakpoint
     */
    public BslRunToLineBreakpoint(final IResource resource, final int runToLine)
        throws CoreException
    {
        super();

        IWorkspaceRunnable wr = monitor -> {
            IMarker marker = resource.createMarker(BREAKPOINT_MARKER_ID);
            setMarker(marker);

            marker.setAttribute(IBreakpoint.ENABLED, true);
            // The line is stored as given, with no range check.
            marker.setAttribute(RUN_TO_LINE, runToLine);
            marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
        };
        run(getMarkerRule(resource), wr);
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    @Override
    public int getRunToLine()
        throws CoreException
    {
        IMarker marker = getMarker();
        // -1 when the marker no longer exists or has no line attribute.
        return marker.exists() ? marker.getAttribute(RUN_TO_LINE, -1) : -1;
    }
}
