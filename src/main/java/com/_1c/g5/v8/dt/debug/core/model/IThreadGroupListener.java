package com._1c.g5.v8.dt.debug.core.model;

/**
 * Listener of the sessions (thread groups) appearing in a runtime debug target.
 *
 */
public interface IThreadGroupListener
{
    /**
     * @param threadGroup the new session, not {@code null}
     */
    void threadGroupAdded(IDebugSession threadGroup);
}
