package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * The process of a launch whose debug server is no process of this machine: it adds itself to the launch and runs
 * until it is terminated.
 *
 */
public class DummyProcess
    extends PlatformObject
    implements IProcess
{
    private final ILaunch launch;

    private final String label;

    private final Map<String, String> attributes = new HashMap<>();

    private boolean terminated;

    /**
     * Creates the process and adds it to the launch.
     *
     * @param launch the launch, not {@code null}
     * @param label the label of the process, not {@code null}
     */
    public DummyProcess(ILaunch launch, String label)
    {
        this.launch = launch;
        this.label = label;
        launch.addProcess(this);
        fireEvent(DebugEvent.CREATE);
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public ILaunch getLaunch()
    {
        return launch;
    }

    @Override
    public IStreamsProxy getStreamsProxy()
    {
        return null;
    }

    @Override
    public synchronized void setAttribute(String key, String value)
    {
        attributes.put(key, value);
    }

    @Override
    public synchronized String getAttribute(String key)
    {
        return attributes.get(key);
    }

    @Override
    public synchronized int getExitValue() throws DebugException
    {
        if (!terminated)
        {
            throw new DebugException(
                DebugCorePlugin.createErrorStatus(Messages.DummyProcess_Exit_value_not_available_until_terminated));
        }
        return 0;
    }

    @Override
    public synchronized boolean canTerminate()
    {
        return !terminated;
    }

    @Override
    public synchronized boolean isTerminated()
    {
        return terminated;
    }

    @Override
    public void terminate()
    {
        synchronized (this)
        {
            if (terminated)
            {
                return;
            }
            terminated = true;
        }
        fireEvent(DebugEvent.TERMINATE);
    }

    private void fireEvent(int kind)
    {
        DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, kind) });
    }
}
