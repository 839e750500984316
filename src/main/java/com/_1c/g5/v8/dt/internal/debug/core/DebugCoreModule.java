/*
 * Guice bindings for the debug core: each public debug interface is mapped to its internal
 * implementation, mostly as singletons, and an assisted-inject factory for debug client targets is
 * installed. DebugCorePlugin combines this module with ExternalDependenciesModule and mixes an
 * optional extension module over the result.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventDispatcher;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListenerManager;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersionRegistry;
import com._1c.g5.v8.dt.internal.debug.core.model.BslModuleLocator;
import com._1c.g5.v8.dt.internal.debug.core.model.BslVariableFactory;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeEventDispatchJob;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslBreakpointFactory;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslBreakpointListenerManager;
import com._1c.g5.v8.dt.internal.debug.core.model.values.BslValueFactory;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.DebugServerVersionRegistry;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.RuntimeDebugClientProvider;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.RuntimeDebugHttpClient;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;

public class DebugCoreModule extends AbstractModule
{

	@Override
	protected void configure()
	{
		bind(IBslValueFactory.class).to(BslValueFactory.class).in(Singleton.class);
		bind(IBslVariableFactory.class).to(BslVariableFactory.class).in(Singleton.class);
		bind(IBslModuleLocator.class).to(BslModuleLocator.class).in(Singleton.class);
		bind(IBslBreakpointFactory.class).to(BslBreakpointFactory.class).in(Singleton.class);
		// The concrete class is bound as a singleton and the interface is linked to it on the next
		// line, so injecting either BslBreakpointListenerManager or IBslBreakpointListenerManager
		// yields the same instance within one injector.
		bind(BslBreakpointListenerManager.class).in(Singleton.class);
		bind(IBslBreakpointListenerManager.class).to(BslBreakpointListenerManager.class);
		bind(IDebugServerVersionRegistry.class).to(DebugServerVersionRegistry.class).in(Singleton.class);
		// Unscoped binding: unless the implementation class carries its own scope annotation, each
		// injection point receives a new RuntimeDebugHttpClient.
		bind(IRuntimeDebugClient.class).to(RuntimeDebugHttpClient.class);
		bind(IRuntimeDebugClientProvider.class).to(RuntimeDebugClientProvider.class).in(Singleton.class);
		bind(IRuntimeDebugClientTargetManager.class).to(RuntimeDebugClientTargetManager.class).in(Singleton.class);
		// Also unscoped, so under the same condition every injection of IRuntimeEventDispatcher
		// creates a separate RuntimeEventDispatchJob.
		bind(IRuntimeEventDispatcher.class).to(RuntimeEventDispatchJob.class);
		// Guice generates the IRuntimeDebugClientTargetFactory implementation; its factory methods
		// construct RuntimeDebugClientTarget objects, combining the arguments passed to the
		// factory with dependencies taken from the injector.
		install(new FactoryModuleBuilder()
				.implement(IRuntimeDebugClientTarget.class, RuntimeDebugClientTarget.class)
				.build(IRuntimeDebugClientTargetFactory.class));
	}
}
