/*
 * Runs connect on a single selected IConnect target. getTarget turns each selected element into
 * its IConnect adapter or keeps the element itself. isExecutable enables the command only for
 * exactly one target that reports canConnect. doExecute then calls connect on that target.
 */
package com._1c.g5.v8.dt.internal.debug.core.commands;

import com._1c.g5.v8.dt.debug.core.commands.IConnectHandler;
import com._1c.g5.v8.dt.debug.core.model.IConnect;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.IRequest;
import org.eclipse.debug.core.commands.AbstractDebugCommand;
import org.eclipse.debug.core.commands.IEnabledStateRequest;

/**
 * The connect command.
 * 
 */
public class ConnectCommand
    extends AbstractDebugCommand
    implements IConnectHandler
{

    @Override
    protected void doExecute(Object[] targets, IProgressMonitor monitor, IRequest request)
        throws CoreException
    {
        // Only the first target is used, because isExecutable enables the command for exactly one
        // target.
        Object target = targets[0];
        if (target instanceof IConnect)
        {
            ((IConnect)target).connect();
        }
    }

    @Override
    protected boolean isExecutable(Object[] targets, IProgressMonitor monitor, IEnabledStateRequest request)
        throws CoreException
    {
        if (targets.length != 1)
        {
            return false;
        }

        Object target = targets[0];
        if (target instanceof IConnect)
        {
            return ((IConnect)target).canConnect();
        }

        return false;
    }

    /**
     * Maps a selected element to the command target; an element with no IConnect adapter is passed
     * through unchanged and then fails the instanceof checks in isExecutable and doExecute.
     */
    protected Object getTarget(Object element)
    {
        Object target = getAdapter(element, IConnect.class);
        return target == null ? element : target;

    }

}
