package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.IBreakpoint;

public class BslExceptionBreakpoint
    extends Breakpoint
    implements IBslExceptionBreakpoint
{

    /**
     * Breakpoint marker id. See <tt>breakpointMarker</tt> extension point in plugin.xml for details.
     */
    private static final String BREAKPOINT_MARKER_ID = "com._1c.g5.v8.dt.debug.core.bslExceptionBreakpointMarker"; //$NON-NLS-1$

    private static final String EXCEPTION_MESSAGE_ATTRIBUTE = "com._1c.g5.v8.dt.debug.core.exceptionMessage"; //$NON-NLS-1$
    private static final String ALL_EXCEPTION_ATTRIBUTE = "com._1c.g5.v8.dt.debug.core.allExceptions"; //$NON-NLS-1$

    /**
     * Used when persisted breakpoints are restored; the marker is attached later through
     * setMarker.
     */
    public BslExceptionBreakpoint()
    {
        super();
    }

    /**
     * Creates exception breakpoint which is an extension point defined in
     * <tt>org.eclipse.debug.core.breakpoints</tt>.
     * 
     * @param resource resource to create the marker on
     * @param exceptionMessage Message to filter exception breakpoint
     * @throws CoreException if unable to create the breakpoint
     */
    public BslExceptionBreakpoint(final IResource resource, final String exceptionMessage)
        throws CoreException
    {
        super();
        // Marker creation and all attributes run as one workspace operation under the marker rule,
        // so observers never see a half-initialised marker.
        IWorkspaceRunnable wr = monitor -> {
            IMarker marker = resource.createMarker(BREAKPOINT_MARKER_ID);
            setMarker(marker);

            marker.setAttribute(IBreakpoint.ENABLED, true);
            marker.setAttribute(EXCEPTION_MESSAGE_ATTRIBUTE, exceptionMessage);
            // A breakpoint with a message filter is explicitly not catch-all.
            marker.setAttribute(ALL_EXCEPTION_ATTRIBUTE, false);
            marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
        };
        run(getMarkerRule(resource), wr);
    }

    /**
     * Creates exception breakpoint for all exceptions which is an extension point defined in
     * <tt>org.eclipse.debug.core.breakpoints</tt>.
     *
     * @param resource resource to create the marker on
     * @throws CoreException if unable to create the breakpoint
     */
    public BslExceptionBreakpoint(final IResource resource)
        throws CoreException
    {
        super();
        IWorkspaceRunnable wr = monitor -> {
            IMarker marker = resource.createMarker(BREAKPOINT_MARKER_ID);
            setMarker(marker);

            marker.setAttribute(IBreakpoint.ENABLED, true);
            // No message attribute is written, so getExceptionMessage returns null for this
            // breakpoint.
            marker.setAttribute(ALL_EXCEPTION_ATTRIBUTE, true);
            marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
        };
        run(getMarkerRule(resource), wr);
    }

    @Override
    public String getModelIdentifier()
    {
        // Same identifier as the other BSL breakpoints. It is also stored in the marker's
        // IBreakpoint.ID.
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint#getExceptionMessage()
     */
    @Override
    public String getExceptionMessage()
        throws CoreException
    {
        IMarker marker = getMarker();
        // A deleted marker reads as "no message" instead of failing.
        return marker.exists() ? marker.getAttribute(EXCEPTION_MESSAGE_ATTRIBUTE, null) : null;

    }

    /* (non-Javadoc)
     * @see com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint#setExceptionMessage(java.lang.String)
     */
    @Override
    public void setExceptionMessage(String exceptionMessage)
        throws CoreException
    {
        // Blank or whitespace-only messages are stored as null, the same as no message. The
        // constructor does not apply this rule.
        if (exceptionMessage != null && exceptionMessage.trim().length() == 0)
        {
            exceptionMessage = null;
        }
        setAttribute(EXCEPTION_MESSAGE_ATTRIBUTE, exceptionMessage);
    }

    /* (non-Javadoc)
     * @see com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint#isCatchAllExceptions()
     */
    @Override
    public boolean isCatchAllExceptions()
        throws CoreException
    {
        IMarker marker = getMarker();
        // A deleted marker or a missing attribute reads as false.
        return marker.exists() ? marker.getAttribute(ALL_EXCEPTION_ATTRIBUTE, false) : false;

    }

    /* (non-Javadoc)
     * @see com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint#setCatchAllExceptions(boolean)
     */
    @Override
    public void setCatchAllExceptions(boolean allExceptions)
        throws CoreException
    {
        setAttributes(new String[] {ALL_EXCEPTION_ATTRIBUTE}, new Object[] {allExceptions});
    }
    

}
