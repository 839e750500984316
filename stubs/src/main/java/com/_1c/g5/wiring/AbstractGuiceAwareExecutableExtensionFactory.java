// Stand-in for the IDE's OSGi/Guice wiring (com._1c.g5.wiring): creates plugin.xml classes ("Factory:class.Name") with Guice.
package com._1c.g5.wiring;

import com.google.inject.Injector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public abstract class AbstractGuiceAwareExecutableExtensionFactory
    implements IExecutableExtensionFactory, IExecutableExtension
{
    private IConfigurationElement config;

    private String propertyName;

    private String className;

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    {
        this.config = config;
        this.propertyName = propertyName;
        this.className = (String)data;
    }

    @Override
    public Object create()
        throws CoreException
    {
        try
        {
            Object result = getInjector().getInstance(getBundle().loadClass(className));
            if (result instanceof IExecutableExtension)
            {
                // the data after ':' was the class name, so the created object gets none
                ((IExecutableExtension)result).setInitializationData(config, propertyName, null);
            }
            return result;
        }
        catch (ClassNotFoundException | RuntimeException e)
        {
            throw new CoreException(Status.error("Cannot create " + className + " with " + getClass().getName(), e));
        }
    }

    protected abstract Bundle getBundle();

    protected abstract Injector getInjector();
}
