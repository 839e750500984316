package com._1c.g5.v8.dt.debug.core.commands;

import org.eclipse.debug.core.commands.IDebugCommandHandler;

/**
 * The handler of the "Connect" debug command: attaches the debugger to a disconnected runtime debug target.
 *
 */
public interface IConnectHandler
    extends IDebugCommandHandler
{
    // marker interface like IDisconnectHandler
}
