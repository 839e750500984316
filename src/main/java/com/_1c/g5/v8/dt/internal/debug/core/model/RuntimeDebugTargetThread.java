package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IDebugSession;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugTargetThread;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpoint;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetTypeUtil;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * The Thread representation for runtime debug target.
 *
 */
public class RuntimeDebugTargetThread
    extends RuntimeDebugElement
    implements IRuntimeDebugTargetThread
{
    /**
     * Debug target thread state.
     */
    public enum State
    {
        // Resumed
        RESUMED,

        // Suspended
        SUSPENDED,

        // Stepping
        STEPPING,

        // Disconnected
        DISCONNECTED,

        // Terminated
        TERMINATED
    };

    private IDebugSession group;
    private BslStackFrame[] stackFrames;
    private DebugTargetId runtimeDebugTarget;
    private String nameSuffix;
    /**
     * Volatile because the state is written by the step, connect and event callbacks and read by
     * the can/is queries. Every write goes through setState so that each transition is traced.
     */
    private volatile State state;

    /**
     * Creates new thread for debug target.
     * 
     * @param debugClientTarget the runtime debug target, cannot be {@code null}
     * @param runtimeDebugTarget the runtime debug target data, cannot be {@code null}
     */
    public RuntimeDebugTargetThread(RuntimeDebugClientTarget debugClientTarget,
        DebugTargetId runtimeDebugTarget)
    {
        // New threads start as RESUMED.
        this(debugClientTarget, runtimeDebugTarget, State.RESUMED);
    }

    /**
     * Creates new thread for debug target.
     * 
     * @param debugClientTarget the runtime debug target, cannot be {@code null}
     * @param runtimeDebugTarget the runtime debug target data, cannot be {@code null}
     * @param state the debug target state, cannot be {@code null}
     */
    public RuntimeDebugTargetThread(RuntimeDebugClientTarget debugClientTarget, DebugTargetId runtimeDebugTarget,
        State state)
    {
        super(debugClientTarget);
        this.runtimeDebugTarget = runtimeDebugTarget;
        // The target id must be assigned first, because setState includes it in its trace message.
        // Going through setState also traces the initial state.
        setState(state);
    }

    @Override
    public boolean canResume()
    {
        if (!isTerminated() && isSuspended())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean canSuspend()
    {
        // the runtime thread cannot be suspended without suspending all runtime targets
        return false;
    }

    @Override
    public boolean isSuspended()
    {
        if (state == State.SUSPENDED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void resume() throws DebugException
    {
        // The state is not changed here. It moves to RESUMED only when resumed(int) is called.
        getDebugTarget().resumeThread(this);
    }

    @Override
    public void suspend() throws DebugException
    {
        // the runtime thread cannot be suspended without suspending all runtime targets
    }

    @Override
    public boolean canStepInto()
    {
        // Stepping needs a suspended thread with at least one known frame.
        if (isSuspended() && stackFrames != null && stackFrames.length > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean canStepOver()
    {
        if (isSuspended() && stackFrames != null && stackFrames.length > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean canStepReturn()
    {
        if (isSuspended() && stackFrames != null && stackFrames.length > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isStepping()
    {
        if (state == State.STEPPING)
        {
            return true;
        }
        return false;
    }

    @Override
    public void stepInto() throws DebugException
    {
        // The state becomes STEPPING before the request is sent. If the step call throws, the
        // thread stays in STEPPING.
        setState(State.STEPPING);
        getDebugTarget().stepInto(runtimeDebugTarget);
    }

    @Override
    public void stepOver() throws DebugException
    {
        setState(State.STEPPING);
        getDebugTarget().stepOver(runtimeDebugTarget);
    }

    @Override
    public void stepReturn() throws DebugException
    {
        setState(State.STEPPING);
        getDebugTarget().stepReturn(runtimeDebugTarget);
    }

    @Override
    public boolean canTerminate()
    {
        return !isTerminated();
    }

    @Override
    public boolean isTerminated()
    {
        if (state == State.TERMINATED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void terminate() throws DebugException
    {
        try
        {
            // A client failure is only logged. The thread is still marked TERMINATED and the
            // change event is still fired.
            getDebugTarget().getRuntimeDebugClient().terminateRuntimeDebugTargets(Collections.singleton(runtimeDebugTarget));
        }
        catch (RuntimeDebugClientException e)
        {
            DebugCorePlugin.logError(Messages.RuntimeDebugTargetThread_Error_terminating_debug, e);
        }
        setState(State.TERMINATED);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    @Override
    public boolean canDisconnect()
    {
        if (state != State.DISCONNECTED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void disconnect() throws DebugException
    {
        try
        {
            // A detach failure is only logged. The state still becomes DISCONNECTED, and the
            // target is notified after the change event.
            getDebugTarget().detachRuntimeDebugTarget(runtimeDebugTarget);
        }
        catch (DebugException e)
        {
            DebugCorePlugin.logError(Messages.RuntimeDebugTargetThread_Disconnect_error, e);
        }
        setState(State.DISCONNECTED);
        fireChangeEvent(DebugEvent.CONTENT);
        getDebugTarget().runtimeDebugTargetDisconnected(runtimeDebugTarget);
    }

    @Override
    public boolean isDisconnected()
    {
        if (state == State.DISCONNECTED)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean canConnect()
    {
        if (state == State.DISCONNECTED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void connect() throws DebugException
    {
        // Unlike disconnect, an attach failure propagates and leaves the state unchanged.
        getDebugTarget().attachRuntimeDebugTarget(runtimeDebugTarget);
        setState(State.RESUMED);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    @Override
    public boolean isConnected()
    {
        if (state != State.DISCONNECTED)
        {
            return true;
        }
        return false;
    }

    @Override
    public BslStackFrame[] getStackFrames()
    {
        if (isSuspended() && stackFrames != null)
        {
            // Callers get a copy, so they cannot replace the thread's frames. Frames are hidden
            // unless the thread is suspended.
            return Arrays.copyOf(stackFrames, stackFrames.length);
        }

        // This returns an empty array, never null, when the thread is not suspended or no frames
        // were set yet.
        return new BslStackFrame[0];
    }

    @Override
    public boolean hasStackFrames() throws DebugException
    {
        // This is true whenever the thread is suspended, even if no frames have arrived yet.
        return isSuspended();
    }

    @Override
    public int getPriority() throws DebugException
    {
        // All the targets are equal in priority so we cannot distinguish between
        // the threads.
        return 0;
    }

    @Override
    public BslStackFrame getTopStackFrame() throws DebugException
    {
        BslStackFrame[] frames = getStackFrames();
        if (frames != null && frames.length > 0)
        {
            return frames[0];
        }
        return null;
    }

    @Override
    public String getName()
    {
        StringBuilder name = new StringBuilder();
        // The name has the form "<type> [user] (suffix)". An empty user name is omitted, while an
        // empty non-null suffix still yields " ()".
        name.append(DebugTargetTypeUtil.getPresentation(runtimeDebugTarget.getTargetType()));
        String userName = runtimeDebugTarget.getUserName();
        if (!Strings.isNullOrEmpty(userName))
        {
            name.append(" ["); //$NON-NLS-1$
            name.append(userName);
            name.append("]"); //$NON-NLS-1$
        }
        if (nameSuffix != null)
        {
            name.append(" ("); //$NON-NLS-1$
            name.append(nameSuffix);
            name.append(")"); //$NON-NLS-1$
        }
        return name.toString();
    }

    @Override
    public IBreakpoint[] getBreakpoints()
    {
        // by default all the breakpoints are hit in the thread
        Collection<IBslBreakpoint> breakpoints = getDebugTarget().getBreakpoints();

        return breakpoints.toArray(new IBreakpoint[breakpoints.size()]);
    }

    @Override
    public DebugTargetId getRuntimeDebugTarget()
    {
        return runtimeDebugTarget;
    }

    @Override
    public IDebugSession getThreadGroup()
    {
        return group;
    }

    @Override
    public RuntimeDebugClientTarget getDebugTarget()
    {
        // Both constructors accept only a RuntimeDebugClientTarget, and this cast relies on that.
        return (RuntimeDebugClientTarget)super.getDebugTarget();
    }

    @Override
    public boolean canRestart()
    {
        // Only mobile managed client targets support restart.
        if (runtimeDebugTarget.getTargetType() == DebugTargetType.MOBILE_MANAGED_CLIENT)
        {
            return true;
        }
        return false;
    }

    @Override
    public void restart() throws DebugException
    {
        // Other target types fail with NOT_SUPPORTED. Unlike terminate, a client failure here is
        // thrown rather than logged.
        if (!canRestart())
        {
            throw new DebugException(
                DebugCorePlugin.createErrorStatus(
                    Messages.RuntimeDebugTargetThread_Debug_target_restart_is_not_supported,
                    DebugException.NOT_SUPPORTED));
        }
        try
        {
            getDebugTarget().getRuntimeDebugClient().restartRuntimeDebugTarget(Collections.singleton(runtimeDebugTarget));
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder presentation = new StringBuilder();
        presentation.append(getName());
        presentation.append(" ["); //$NON-NLS-1$
        presentation.append(runtimeDebugTarget);
        presentation.append("]"); //$NON-NLS-1$
        return presentation.toString();
    }

    /**
     * Sets the group of the thread.
     *
     * @param group the thread's group, cannot be {@code null}
     */
    public void setThreadGroup(IDebugSession group)
    {
        this.group = group;
    }

    /**
     * Updates the stack frames of the thread, reusing the existing frames where possible.
     * 
     * @param runtimeStackFrames the runtime stack frames, cannot be {@code null}
     */
    public void updateStackFrames(List<StackItemViewInfoData> runtimeStackFrames)
    {
        // Frame objects are reused only when both the old and the new stack are non-empty. With 3
        // old frames and 5 new ones, frames 0 to 2 are re-initialized in place and frames 3 and 4
        // are created. With 5 old and 3 new, the last 2 old frames are dropped. An empty runtime
        // list leaves an empty array.
        if (stackFrames != null && stackFrames.length > 0 && runtimeStackFrames.size() > 0)
        {
            // update exising ones
            List<BslStackFrame> newStackFrames = new ArrayList<>(runtimeStackFrames.size());
            int index;
            for (index = 0; index < stackFrames.length && index < runtimeStackFrames.size(); index++)
            {
                newStackFrames.add(
                    merge(stackFrames[index], runtimeStackFrames.get(index), index, true));
            }
            // may create new ones if needed
            if (index < runtimeStackFrames.size())
            {
                // The offset continues the levels after the reused frames. In the 3-old, 5-new
                // case the created frames get levels 3 and 4.
                newStackFrames.addAll(transformStackFrames(runtimeStackFrames.subList(index, runtimeStackFrames.size()), index, true));
            }
            stackFrames = newStackFrames.toArray(new BslStackFrame[newStackFrames.size()]);
            fireChangeEvent(DebugEvent.CONTENT);
        }
        else
        {
            // create new ones from scratch
            List<BslStackFrame> newStackFrames = transformStackFrames(runtimeStackFrames, 0, true);
            stackFrames = newStackFrames.toArray(new BslStackFrame[newStackFrames.size()]);
            fireChangeEvent(DebugEvent.CONTENT);
        }
    }

    /**
     * Concatenates list of next stack frames to the current stack frames of the thread.
     * 
     * @param bottomStackFrames the bottom runtime stack frames, cannot be {@code null}
     */
    public void concatenateStackFrames(List<StackItemViewInfoData> bottomStackFrames)
    {
        // copy current frames
        List<BslStackFrame> newStackFrames = Lists.newArrayList(stackFrames);

        // append new ones to the end
        newStackFrames.addAll(
            transformStackFrames(bottomStackFrames, newStackFrames.size(), false));
        // The appended frames were given levels that continue from the current count, so 4
        // existing plus 2 bottom frames gives levels 4 and 5. They are also created disabled,
        // unlike the frames built by updateStackFrames.
        stackFrames = newStackFrames.toArray(new BslStackFrame[newStackFrames.size()]);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * Sets name suffix.
     * 
     * @param suffix the suffix, can be {@code null} to indicate no suffix
     */
    public void setNameSuffix(String suffix)
    {
        this.nameSuffix = suffix;
    }

    /**
     * The receiver is connected.
     */
    void connected()
    {
        DebugCorePlugin.trace("/trace/model", MessageFormat.format("Connecting debug target \"{0}\"...", getName())); //$NON-NLS-1$ //$NON-NLS-2$

        setState(State.RESUMED);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * The receiver is disconnected.
     */
    void disconnected()
    {
        DebugCorePlugin.trace("/trace/model", MessageFormat.format("Disconnecting debug target \"{0}\"...", getName())); //$NON-NLS-1$ //$NON-NLS-2$

        setState(State.DISCONNECTED);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * The receiver is suspended.
     * 
     * @param detail the detail of the suspension event
     */
    void suspended(int detail)
    {
        DebugCorePlugin.trace("/trace/model", MessageFormat.format("Suspending debug target \"{0}\"...", getName())); //$NON-NLS-1$ //$NON-NLS-2$

        setState(State.SUSPENDED);

        // The state is set before the event, so listeners that query isSuspended see the new
        // state.
        fireSuspendEvent(detail);
    }

    /**
     * The receiver is resumed.
     * 
     * @param detail the detail of the resume event
     */
    void resumed(int detail)
    {
        DebugCorePlugin.trace("/trace/model", MessageFormat.format("Resuming debug target \"{0}\"...", getName())); //$NON-NLS-1$ //$NON-NLS-2$

        setState(State.RESUMED);

        fireResumeEvent(detail);

        // The owning target is notified after the thread's own resume event.
        getDebugTarget().resumed(detail);
    }

    /**
     * The receiver is terminated.
     */
    void terminated()
    {
        DebugCorePlugin.trace("/trace/model", MessageFormat.format("Terminating debug target \"{0}\"...", getName())); //$NON-NLS-1$ //$NON-NLS-2$

        setState(State.TERMINATED);

        fireTerminateEvent();
    }

    /**
     * Re-initializes an existing stack frame with the updated runtime data.
     * 
     * @param existing the existing stack frame, cannot be {@code null}
     * @param update the updated runtime stack frame data, cannot be {@code null}
     * @param level the depth of the stack frame, 0 for the top stack frame
     * @param enabled indicates whether the stack frame is enabled
     * @return the updated existing stack frame
     */
    protected BslStackFrame merge(BslStackFrame existing, StackItemViewInfoData update, int level, boolean enabled)
    {
        // The same instance is returned, so a refresh keeps the identity of the frames already
        // handed out.
        existing.init(update, level, enabled);
        return existing;
    }

    /**
     * Transforms runtime stack frames to the the BSL debug model stack frames.
     * 
     * @param runtimeStackFrames the current stack frames, cannot be {@code null}
     * @param offset the starting index of the first stack frame to keep track of the depth, 0 for the top stack frame
     * @param enabled indicates whether the stack frame is enabled
     * @return list of resulting frames, cannot be {@code null}
     */
    protected List<BslStackFrame> transformStackFrames(List<StackItemViewInfoData> runtimeStackFrames, int offset, boolean enabled)
    {
        List<BslStackFrame> bslStackFrames = new ArrayList<>(runtimeStackFrames.size());
        for (int i = 0; i < runtimeStackFrames.size(); i++)
        {
            bslStackFrames.add(new BslStackFrame(this, runtimeStackFrames.get(i), i + offset, enabled));
        }
        return bslStackFrames;
    }

    private void setState(State state)
    {
        DebugCorePlugin.trace("/trace/model", //$NON-NLS-1$
            MessageFormat.format("State of {0} is changed to {1}", this.runtimeDebugTarget, state)); //$NON-NLS-1$
        this.state = state;
    }
}
