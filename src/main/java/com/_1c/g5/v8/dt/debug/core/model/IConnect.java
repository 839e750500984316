package com._1c.g5.v8.dt.debug.core.model;

import org.eclipse.debug.core.DebugException;

/**
 * The counterpart of {@link org.eclipse.debug.core.model.IDisconnect}: an element that can be attached to the
 * debugger again.
 *
 */
public interface IConnect
{
    /**
     * @return {@code true} if the element can be connected now
     */
    boolean canConnect();

    /**
     * Connects the element to the debugger.
     *
     * @throws DebugException if the connection fails
     */
    void connect() throws DebugException;

    /**
     * @return {@code true} if the element is connected
     */
    boolean isConnected();
}
