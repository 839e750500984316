package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.runtime.CoreException;

/**
 * Breakpoint on exception.
 */
public interface IBslExceptionBreakpoint extends IBslBreakpoint
{

    /**
     * Marker type for BSL exception breakpoints.
     */
    String MARKER_TYPE = "com._1c.g5.v8.dt.debug.core.bslExceptionBreakpointMarker"; //$NON-NLS-1$
    
    /**
     * Marker attribute holding the exception message.
     */
    String EXCEPTION_MESSAGE = "com._1c.g5.v8.dt.debug.core.exceptionMessage"; //$NON-NLS-1$
    
    /**
     * Marker attribute holding whether all exceptions are caught.
     */
    String ALL_EXCEPTIONS = "com._1c.g5.v8.dt.debug.core.allExceptions"; //$NON-NLS-1$
    
    /**
     * Gets the exception message.
     *
     * @return the exception message
     * @throws CoreException
     */
    public String getExceptionMessage()
        throws CoreException;

    /**
     * Sets the exception message.
     *
     * @throws CoreException
     */
    public void setExceptionMessage(String exceptionMessage)
        throws CoreException;
    
    /**
     * @return whether all exceptions are caught
     * @throws CoreException
     */
    public boolean isCatchAllExceptions() throws CoreException;
    
    /**
     * Sets whether all exceptions are caught.
     *
     * @throws CoreException
     */
    public void setCatchAllExceptions(boolean allExceptions) throws CoreException;
    
}
