package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.ILineBreakpoint;

/**
 * Breakpoint on line.
 */
public interface IBslLineBreakpoint
    extends IBslBreakpoint, ILineBreakpoint
{

    /**
     * Method signature.
     */
    String METHOD_SIGNATURE = "com._1c.g5.v8.dt.debug.core.methodSignature"; //$NON-NLS-1$

    /**
     * Marker type for BSL line breakpoints.
     */
    String MARKER_TYPE = "com._1c.g5.v8.dt.debug.core.bslLineBreakpointMarker"; //$NON-NLS-1$

    /**
     * A breakpoint condition, which is arbitrary expression being evaluated before actual breakpoint
     * suspend any execution and considered only is it evaluates to true.
     */
    String CONDITION = "com._1c.g5.v8.dt.debug.core.condition"; //$NON-NLS-1$

    /**
     * Whether the breakpoint condition is enabled.
     */
    String CONDITION_ENABLED = "com._1c.g5.v8.dt.debug.core.conditionEnabled"; //$NON-NLS-1$

    /**
     * A hit count for the line breakpoint is used when the breakpoint triggers only after being hit number of times.
     */
    String HIT_COUNT = "com._1c.g5.v8.dt.debug.core.hitCount"; //$NON-NLS-1$

    /**
     * Indicates whether breakpoint has expired. This will occur in case we are breaking only after N hits to the
     * breakpoint, and this count already has been reached.
     */
    String EXPIRED = "com._1c.g5.v8.dt.debug.core.hitCountExpired"; //$NON-NLS-1$

    /**
     * Gets the breakpoint condition.
     *
     * @return the condition.
     * @throws CoreException
     */
    public String getCondition()
        throws CoreException;

    /**
     * Sets the breakpoint condition.
     *
     * @param condition the condition.
     * @throws CoreException
     */
    public void setCondition(String condition)
        throws CoreException;

    /**
     * Gets whether the breakpoint condition is enabled.
     */
    public boolean isConditionEnabled()
        throws CoreException;

    /**
     * Sets whether the breakpoint condition is enabled.
     */
    public void setConditionEnabled(boolean conditionEnabled)
        throws CoreException;

    /**
     * Gets hit count for the breakpoint.
     *
     * @return the hit count.
     * @throws CoreException the core exception.
     */
    public int getHitCount()
        throws CoreException;

    /**
     * Sets hit count for the breakpoint.
     *
     * @param hitCount the hit count.
     * @throws CoreException the core exception.
     */
    public void setHitCount(int hitCount)
        throws CoreException;

    /**
     * Indicates whether breakpoint has expired. This will occur in case we are breaking only after N hit to the
     * breakpoint, and this count already has been reached.
     *
     * @throws CoreException the core exception.
     */
    public boolean isExpired()
        throws CoreException;

    /**
     * Sets whether the breakpoint has expired.
     *
     * @param expired {@code true} if breakpoint has expired, {@code false} otherwise
     * @throws CoreException the core exception.
     */
    public void setExpired(boolean expired)
        throws CoreException;

    /**
     * Gets method signature.
     *
     * @return the signature.
     * @throws CoreException the core exception.
     */
    public String getMethodSignature()
        throws CoreException;

    /**
     * Sets method signature.
     *
     * @param signature the signature.
     * @throws CoreException the core exception.
     */
    public void setMethodSignature(String signature)
        throws CoreException;

}
