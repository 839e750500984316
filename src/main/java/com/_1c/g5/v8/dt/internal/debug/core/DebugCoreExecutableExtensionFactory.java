/*
 * Supplies the Guice-aware extension factory with this plug-in's bundle and injector, so
 * extensions declared by this bundle are created with their dependencies injected.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

public class DebugCoreExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory
{

	@Override
	protected Bundle getBundle()
	{
		return DebugCorePlugin.getDefault().getBundle();
	}

	@Override
	protected Injector getInjector()
	{
		return DebugCorePlugin.getDefault().getInjector();
	}

}
