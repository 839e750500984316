// Stand-in for the IDE's OSGi/Guice wiring (com._1c.g5.wiring): registers a bundle's OSGi services.
package com._1c.g5.wiring;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Supplier;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class InjectorAwareServiceRegistrator
{
    private final BundleContext context;

    private final Supplier<Injector> injector;

    private final List<ServiceRegistration<?>> registrations = new ArrayList<>();

    public InjectorAwareServiceRegistrator(BundleContext context, Supplier<Injector> injector)
    {
        this.context = context;
        this.injector = injector;
    }

    public <T> ServiceBuilder<T> service(Class<T> type)
    {
        return new ServiceBuilder<>(type);
    }

    public synchronized void unregisterServices()
    {
        for (ServiceRegistration<?> registration : registrations)
        {
            registration.unregister();
        }
        registrations.clear();
    }

    private synchronized void add(ServiceRegistration<?> registration)
    {
        registrations.add(registration);
    }

    public class ServiceBuilder<T>
    {
        private final Class<T> type;

        private final Hashtable<String, Object> properties = new Hashtable<>();

        ServiceBuilder(Class<T> type)
        {
            this.type = type;
        }

        public ServiceBuilder<T> withProperty(String key, Object value)
        {
            properties.put(key, value);
            return this;
        }

        public void registerInstance(T instance)
        {
            add(context.registerService(type, instance, properties));
        }

        // The instance is asked from the injector when a bundle first gets the service
        public void registerInjected()
        {
            add(context.registerService(type, new ServiceFactory<T>()
            {
                @Override
                public T getService(Bundle bundle, ServiceRegistration<T> registration)
                {
                    return injector.get().getInstance(type);
                }

                @Override
                public void ungetService(Bundle bundle, ServiceRegistration<T> registration, T service)
                {
                    // the injector owns the instance
                }
            }, properties));
        }
    }
}
