package com._1c.g5.v8.dt.debug.core.model;

import java.math.BigDecimal;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IThread;

/**
 * A 1C:Enterprise session: the group of the runtime debug targets (threads) of one seance.
 *
 */
public interface IDebugSession
    extends IRuntimeDebugElement
{
    /**
     * Listener of the session termination: the last thread of the session has been removed.
     */
    @FunctionalInterface
    interface IDebugSessionTerminationListener
    {
        /**
         * @param session the terminated session, not {@code null}
         */
        void sessionTerminated(IDebugSession session);
    }

    /**
     * @return the threads of the session, never {@code null}
     */
    IThread[] getThreads();

    /**
     * @return {@code true} if the session has threads
     * @throws DebugException in case of errors
     */
    boolean hasThreads() throws DebugException;

    /**
     * @return the session presentation
     * @throws DebugException in case of errors
     */
    String getName() throws DebugException;

    /**
     * @return the session (seance) UUID
     */
    UUID getSessionUuid();

    /**
     * @return the session (seance) number
     */
    BigDecimal getSessionId();

    /**
     * @param thread the thread to add, not {@code null}
     */
    void addThread(IRuntimeDebugTargetThread thread);

    /**
     * @param thread the thread to remove, not {@code null}
     */
    void removeThread(IRuntimeDebugTargetThread thread);

    /**
     * @param listener the listener told when the last thread is removed, not {@code null}
     */
    void addTerminationListener(IDebugSessionTerminationListener listener);
}
