package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDisconnect;
import org.eclipse.debug.core.model.IThread;

/**
 * A 1C:Enterprise runtime debug target (client, server, background job...) shown as a thread of its session.
 *
 */
public interface IRuntimeDebugTargetThread
    extends IThread, IDisconnect, IConnect, IRuntimeDebugElement
{
    @Override
    IRuntimeDebugClientTarget getDebugTarget();

    /**
     * @return the runtime debug target identifier, not {@code null}
     */
    DebugTargetId getRuntimeDebugTarget();

    /**
     * @return the session of the thread
     */
    IDebugSession getThreadGroup();

    /**
     * @return {@code true} if the runtime debug target can be restarted
     */
    boolean canRestart();

    /**
     * Restarts the runtime debug target.
     *
     * @throws DebugException in case of errors
     */
    void restart() throws DebugException;
}
