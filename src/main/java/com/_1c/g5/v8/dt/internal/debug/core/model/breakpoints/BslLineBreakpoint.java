package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;

/**
 * Breakpoint for BSL.
 * 
 * <p>
 * Extends <tt>org.eclipse.debug.core.breakpoints</tt>.
 */
public class BslLineBreakpoint
    extends LineBreakpoint
    implements IBslLineBreakpoint
{

    /**
     * Breakpoint marker id. See <tt>breakpointMarker</tt> extension point in plugin.xml for details.
     */
    private static final String BREAKPOINT_MARKER_ID = "com._1c.g5.v8.dt.debug.core.bslLineBreakpointMarker"; //$NON-NLS-1$

    private static final String CONDITION_EXPRESSION = "com._1c.g5.v8.dt.debug.core.condition"; //$NON-NLS-1$

    private static final String CONDITION_ENABLED = "com._1c.g5.v8.dt.debug.core.conditionEnabled"; //$NON-NLS-1$

    /**
     * Marker attribute name for hit count. Indicates how many times a breakpoint should be allowed to hit before it
     * suspends execution.
     */
    private static final String REMAIN_HITS = "com._1c.g5.v8.dt.debug.core.hitCount"; //$NON-NLS-1$

    private static final String HIT_COUNT_EXPIRED = "com._1c.g5.v8.dt.debug.core.hitCountExpired"; //$NON-NLS-1$

    private static final String METHOD_SIGNATURE = "com._1c.g5.v8.dt.debug.core.methodSignature"; //$NON-NLS-1$

    /**
     * Constructs a new breakpoint to be set in the speciifed resource at the given line number.
     * 
     * @param resource file on which to set the breakpoint
     * @param lineNumber line number at which to set the breakpoint
     * @exception CoreException if unable to create the breakpoint
     */
    public BslLineBreakpoint(final IResource resource, final int lineNumber)
        throws CoreException
    {
        // Attributes are written inside one workspace operation under the marker rule, together
        // with marker creation.
        IWorkspaceRunnable wr = m -> {
            IMarker marker = resource.createMarker(BREAKPOINT_MARKER_ID);
            setMarker(marker);

            marker.setAttribute(IBreakpoint.ENABLED, true);
            // A new breakpoint starts expired and has no hit count, so getHitCount returns -1
            // until setHitCount is called.
            marker.setAttribute(HIT_COUNT_EXPIRED, true);
            marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            marker.setAttribute(IBreakpoint.ID, getModelIdentifier());
        };
        run(getMarkerRule(resource), wr);
    }

    /**
     * Default constructor is required for the breakpoint manager to re-create persisted breakpoints. After instantiating
     * a breakpoint, the <code>setMarker(...)</code> method is called to restore this breakpoint's attributes.
     */
    public BslLineBreakpoint()
    {
    }

    @Override
    public String getModelIdentifier()
    {
        return "com._1c.g5.v8.dt.debug"; //$NON-NLS-1$
    }

    /**
     * @see IBslLineBreakpoint#getCondition()
     */
    @Override
    public String getCondition()
        throws CoreException
    {
        IMarker marker = getMarker();
        return marker.exists() ? marker.getAttribute(CONDITION_EXPRESSION, null) : null;
    }

    /**
     * @see IBslLineBreakpoint#setCondition(String)
     */
    @Override
    public void setCondition(String condition)
        throws CoreException
    {
        // Blank or whitespace-only conditions are stored as null.
        if (condition != null && condition.trim().length() == 0)
        {
            condition = null;
        }
        setAttribute(CONDITION_EXPRESSION, condition);
    }

    /**
     * @see IBslLineBreakpoint#isConditionEnabled()
     */
    @Override
    public boolean isConditionEnabled()
        throws CoreException
    {
        IMarker marker = getMarker();
        // Conditions are off unless explicitly enabled; a deleted marker also reads as false.
        return marker.exists() ? marker.getAttribute(CONDITION_ENABLED, false) : false;
    }

    /**
     * @see IBslLineBreakpoint#setConditionEnabled(boolean)
     */
    @Override
    public void setConditionEnabled(boolean enabled)
        throws CoreException
    {
        setAttributes(new String[] {CONDITION_ENABLED}, new Object[] {enabled});
    }

    @Override
    public int getHitCount()
        throws CoreException
    {
        IMarker marker = getMarker();
        // -1 means no hit count is set, or the marker no longer exists.
        return marker.exists() ? marker.getAttribute(REMAIN_HITS, -1) : -1;
    }

    /**
     * Sets number of rest suspends.
     * 
     * <p>
     * Sets or changes hit count and resets the expired state.
     * 
     * <p>
     * Enables a disabled breakpoint if the new hit count is not negative.
     * 
     * @param count new hit count
     * @throws CoreException
     */
    @Override
    public void setHitCount(int count)
        throws CoreException
    {
        // Setting the current count again returns early, so it does not clear the expired flag.
        if (getHitCount() == count)
            return;

        // Any negative count leaves a disabled breakpoint disabled. A count of 0 or more also
        // enables it.
        if (isEnabled() || count <= -1)
        // Simple case first: just update hit count attribute if breakpoint is already enabled or hit count value is
        // invalid.
        {
            // Count and expired flag change in one setAttributes call, so they update together.
            setAttributes(new String[] {REMAIN_HITS, HIT_COUNT_EXPIRED}, new Object[] {count, false});
        } else
        // Otherwise turn breakpoint on and update hit count.
        {
            setAttributes(new String[] {IBreakpoint.ENABLED, REMAIN_HITS, HIT_COUNT_EXPIRED},
                new Object[] {true, count, false});
        }
    }

    @Override
    public boolean isExpired()
        throws CoreException
    {
        IMarker marker = getMarker();
        return marker.exists() ? marker.getAttribute(HIT_COUNT_EXPIRED, false) : false;
    }

    @Override
    public void setExpired(boolean expired)
        throws CoreException
    {
        setAttribute(HIT_COUNT_EXPIRED, expired);
    }

    @Override
    public void setEnabled(boolean enabled)
        throws CoreException
    {
        // Every enable or disable resets the expired state, before the enabled flag changes.
        setExpired(false);
        super.setEnabled(enabled);
    }

    @Override
    public String getMethodSignature()
        throws CoreException
    {
        IMarker marker = getMarker();
        // Null until the factory's background job sets it, or when the line is not inside a
        // method.
        return marker.exists() ? marker.getAttribute(METHOD_SIGNATURE, null) : null;
    }
    
    @Override
    public void setMethodSignature(String methodSignature) throws CoreException
    {
        setAttribute(METHOD_SIGNATURE, methodSignature);
    }
}
