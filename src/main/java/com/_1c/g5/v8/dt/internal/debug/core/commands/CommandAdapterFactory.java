/*
 * Adapts an IConnect element to one shared ConnectCommand when an IConnectHandler is requested,
 * and returns null for every other combination of object and adapter type.
 */
package com._1c.g5.v8.dt.internal.debug.core.commands;

import com._1c.g5.v8.dt.debug.core.commands.IConnectHandler;
import com._1c.g5.v8.dt.debug.core.model.IConnect;

import org.eclipse.core.runtime.IAdapterFactory;

public class CommandAdapterFactory
    implements IAdapterFactory
{

    /**
     * Shared by all adaptations, so every IConnect receives this same instance.
     */
    private static final IConnectHandler CONNECT_COMMAND = new ConnectCommand();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
    {
        if (IConnectHandler.class.equals(adapterType) && adaptableObject instanceof IConnect)
        {
            return (T) CONNECT_COMMAND;
        }
        return null;
    }

    @Override
    public Class<?>[] getAdapterList()
    {
        return new Class<?>[] { IConnectHandler.class };
    }

}
