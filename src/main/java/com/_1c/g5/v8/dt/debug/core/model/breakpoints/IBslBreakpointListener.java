package com._1c.g5.v8.dt.debug.core.model.breakpoints;

import org.eclipse.emf.common.util.URI;

/**
 * Listener for BSL breakpoint events.
 */
public interface IBslBreakpointListener
{
    /**
     * Enumeration of possible actions after breakpoint hit.
     */
    public enum Action
    {
        /**
         * Suspend the debug thread when breakpoint hit.
         */
        SUSPEND,

        /**
         * Skip the breakpoint with no suspend.
         */
        SKIP
    }

    /**
     * Gets notified when breakpoint hit for a debug thread. After the call for this
     * method, the debug thread will be suspended. The {@link Action} return value
     * controls whether debugger will really suspend the debug thread, or it will skip
     * this breakpoint and resume the debug thread's execution.
     *
     * @param breakpoint the breakpoint
     * @return the action
     */
    Action breakpointHit(IBslBreakpoint breakpoint); 
    
    /**
     * Notified about a runtime error tied to a line breakpoint, passing a title and the error text
     * separately.
     */
    void breakpointHasRuntimeError(IBslLineBreakpoint breakpoint, String title, String runtimeError);

    /**
     * Requests that an error be shown at a module position, given by line number and position
     * within that line.
     */
    void showErrorRequested(URI moduleUri, int lineNumber, int positionInLine, String moduleName, String description,
        String presentation);
    
    /**
     * Requests that the metadata object with the given model object id be shown.
     */
    void showMetadataObjectRequested(URI modelObjectId);
    
}
