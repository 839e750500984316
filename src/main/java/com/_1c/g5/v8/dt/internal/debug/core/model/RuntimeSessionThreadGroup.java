/*
 * Groups the debugger threads that belong to one debuggee session, identified by a UUID and a
 * numeric id, and presents them as a single element that can be resumed and stepped. Threads are
 * added and removed by the caller. Removing the last one notifies the registered termination
 * listeners. Resume and step requests are not spread over all threads: each goes to one suspended
 * thread picked by getMainSuspendedThread, which prefers a thread on a SERVER target. Suspending
 * from here is not supported.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IDebugSession;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugTargetThread;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IThread;

/**
 * The session thread group
 * 
 *
 * @see RuntimeDebugClientTarget
 */
public class RuntimeSessionThreadGroup extends RuntimeDebugElement implements IDebugSession
{
    /**
     * Copy-on-write, so getThreads, isSuspended and the listener loop iterate over a snapshot and
     * never hit a ConcurrentModificationException while threads are added or removed.
     */
    private final List<IThread> threads;
    private final UUID sessionUuid;
    private final BigDecimal sessionId;
    private final Set<IDebugSessionTerminationListener> terminationListeners;
    private final String name;

    /**
     * Constructor.
     *
     * @param target Debug target.
     * @param sessionUuid Debuggee session UUID.
     * @param sessionId Debuggee session ID.
     */
    public RuntimeSessionThreadGroup(RuntimeDebugClientTarget target, UUID sessionUuid, BigDecimal sessionId)
    {
        super(target);
        this.sessionUuid = sessionUuid;
        this.sessionId = sessionId;
        // The display name is built once from the numeric session id, so getName needs no
        // formatting later.
        name = MessageFormat.format(Messages.RuntimeSessionThreadGroup_Session__0, sessionId);
        threads = new CopyOnWriteArrayList<>();
        terminationListeners = new CopyOnWriteArraySet<>();
    }

    @Override
    public RuntimeDebugTargetThread[] getThreads()
    {
        // Returns a fresh array copy, so callers can iterate it while the list changes underneath.
        return threads.toArray(new RuntimeDebugTargetThread[threads.size()]);
    }

    @Override
    public boolean hasThreads() throws DebugException
    {
        return !threads.isEmpty();
    }

    @Override
    public String getName() throws DebugException
    {
        return name;
    }

    public boolean canResume()
    {
        // Resuming is offered as soon as any one thread in the group is suspended.
        return isSuspended();
    }

    public boolean canSuspend()
    {
        return false;
    }

    public boolean isSuspended()
    {
        boolean suspended = false;

        // ORs the state of every thread, so one suspended thread is enough; an empty group yields
        // false.
        for (IThread thread : getThreads())
            suspended |= thread.isSuspended();

        return suspended;
    }

    public void resume() throws DebugException
    {
        // Resumes only the thread chosen by getMainSuspendedThread, through the target; if no
        // thread is suspended, the argument is null.
        getDebugTarget().resumeThread(getMainSuspendedThread());
    }

    public void suspend() throws DebugException
    {
        // Not supported
    }

    public boolean canStepInto()
    {
        // Checking isSuspended first makes sure there is a suspended thread to ask before its step
        // ability is queried.
        if (isSuspended())
            if (getMainSuspendedThread().canStepInto())
                return true;

        return false;
    }

    public boolean canStepOver()
    {
        if (isSuspended())
            if (getMainSuspendedThread().canStepOver())
                return true;

        return false;
    }

    public boolean canStepReturn()
    {
        if (isSuspended())
            if (getMainSuspendedThread().canStepReturn())
                return true;

        return false;
    }

    public boolean isStepping()
    {
        if (isSuspended())
            if (getMainSuspendedThread().isStepping())
                return true;

        return false;
    }

    public void stepInto() throws DebugException
    {
        // Steps the same thread that canStepInto examined, so the answer and the action agree.
        getMainSuspendedThread().stepInto();
    }

    public void stepOver() throws DebugException
    {
        getMainSuspendedThread().stepOver();
    }

    public void stepReturn() throws DebugException
    {
        getMainSuspendedThread().stepReturn();
    }

    @Override
    public RuntimeDebugClientTarget getDebugTarget()
    {
        // The constructor only accepts a RuntimeDebugClientTarget, so this narrowing cast matches
        // the target passed there.
        return (RuntimeDebugClientTarget)super.getDebugTarget();
    }

    @Override
    public UUID getSessionUuid()
    {
        return sessionUuid;
    }

    @Override
    public BigDecimal getSessionId()
    {
        return sessionId;
    }

    @Override
    public void addThread(IRuntimeDebugTargetThread thread)
    {
        threads.add(thread);
    }

    @Override
    public void removeThread(IRuntimeDebugTargetThread thread)
    {
        // Listeners fire only when this call really removed a thread and left the list empty. For
        // example, with two threads, the first removal is silent and the second notifies; removing
        // an absent thread afterwards does nothing.
        if (threads.remove(thread) && threads.isEmpty())
        {
            for (IDebugSessionTerminationListener listener : terminationListeners)
                listener.sessionTerminated(this);
        }
    }

    @Override
    public void addTerminationListener(IDebugSessionTerminationListener listener)
    {
        // A set, so adding an equal listener twice still gives one notification per termination.
        terminationListeners.add(listener);
    }

    protected RuntimeDebugTargetThread getMainSuspendedThread()
    {
        RuntimeDebugTargetThread result = null;

        // With suspended threads [client, server, client], the loop stops at the server thread.
        // With two suspended client threads, the later one wins. If none are suspended, the result
        // is null.
        for (RuntimeDebugTargetThread thread : getThreads())
        {
            if (thread.isSuspended())
            {
                result = thread;

                if (thread.getRuntimeDebugTarget().getTargetType() == DebugTargetType.SERVER)
                    break;
            }
        }

        return result;
    }

}
