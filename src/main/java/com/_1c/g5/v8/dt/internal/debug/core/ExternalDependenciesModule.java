/*
 * Binds each listed service type of the IDE's other plug-ins to the instance that the OSGi service
 * registry holds when the injector is built. configure hands every type to bindService, which
 * looks it up through this plug-in's bundle context. A missing service becomes a Guice
 * configuration error instead of a binding, so injector creation fails and reports all absent
 * services together rather than only the first.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;
import com._1c.g5.v8.dt.bsl.contextdef.IBslModuleContextDefService;
import com._1c.g5.v8.dt.bsl.model.resource.owner.IBslOwnerComputerService;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;
import com._1c.g5.v8.dt.platform.services.core.infobases.IInfobaseManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallationManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.IRuntimeComponentManager;
import com.google.inject.AbstractModule;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Binds the services of the IDE's other plug-ins that this plug-in injects to the instances found in the OSGi
 * service registry.
 *
 */
public class ExternalDependenciesModule
	extends AbstractModule
{
	/**
	 * Read only when configure runs, so the plug-in's bundle must be started by then for its
	 * bundle context to exist.
	 */
	private final Plugin plugin;

	/**
	 * Constructor.
	 *
	 * @param plugin the plug-in whose bundle context finds the services, not {@code null}
	 */
	public ExternalDependenciesModule(Plugin plugin)
	{
		this.plugin = plugin;
	}

	@Override
	protected void configure()
	{
		// Each type here must be registered as an OSGi service by its own plug-in, or injector
		// creation fails.
		bindService(IV8ProjectManager.class);
		bindService(IBmModelManager.class);
		bindService(IBmEmfIndexManager.class);
		bindService(BmAwareResourceSetProvider.class);
		bindService(IQualifiedNameFilePathConverter.class);
		bindService(IBslOwnerComputerService.class);
		bindService(IBslModuleContextDefService.class);
		bindService(IExternalObjectDumpSupport.class);
		bindService(IRuntimeComponentManager.class);
		bindService(IResolvableRuntimeInstallationManager.class);
		bindService(IInfobaseManager.class);
	}

	private <T> void bindService(Class<T> type)
	{
		BundleContext context = plugin.getBundle().getBundleContext();
		ServiceReference<T> reference = context.getServiceReference(type);
		// The service can unregister between the two calls, so getService may also return null;
		// both cases count as missing.
		T service = reference == null ? null : context.getService(reference);
		if (service == null)
		{
			addError("OSGi service %s is not registered", type.getName()); //$NON-NLS-1$
		}
		else
		{
			bind(type).toInstance(service);
		}
	}
}
