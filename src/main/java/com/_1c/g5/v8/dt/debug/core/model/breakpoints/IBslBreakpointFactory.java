package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Interface of factory for create various kinds of {@link IBslBreakpoint}.
 */
public interface IBslBreakpointFactory
{
    /**
     * Creates line breakpoint for the file and the line.
     *
     * @param resource the file.
     * @param line the line number.
     * @throws CoreException
     */
    IBslLineBreakpoint createLineBreakpoint(IResource resource, int line)
        throws CoreException;

    /**
     * Creates run to line breakpoint for the file and the line.
     *
     * @param resource the file.
     * @param line the line number.
     * @throws CoreException
     */
    IBslRunToLineBreakpoint createRunToLineBreakpoint(IResource resource, int line)
        throws CoreException;

    /**
     * Creates exception breakpoint with empty string - matches all runtime errors.
     * 
     * @throws CoreException
     */
    IBslExceptionBreakpoint createExceptionBreakpoint()
        throws CoreException;
    
    /**
     * Creates exception breakpoint with a concrete exception message that will be contained in runtime error message
     * instead of our matching it.
     *
     * @throws CoreException
     */
    IBslExceptionBreakpoint createExceptionBreakpoint(String exceptionMessage)
        throws CoreException;
}
