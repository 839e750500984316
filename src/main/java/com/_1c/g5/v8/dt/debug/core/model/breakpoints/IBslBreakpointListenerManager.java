package com._1c.g5.v8.dt.debug.core.model.breakpoints;

/**
* Public API for managing {@link IBslBreakpointListener}.
*/
public interface IBslBreakpointListenerManager
{
    /**
     * Adds breakpoint listener.
     *
     * @param listener the listener
     */
    void addListener(IBslBreakpointListener listener);

    /**
     * Removes breakpoint listener.
     *
     * @param listener - the listener
     */
    void removeListener(IBslBreakpointListener listener);
}
