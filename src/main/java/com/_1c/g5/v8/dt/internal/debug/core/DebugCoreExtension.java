package com._1c.g5.v8.dt.internal.debug.core;

import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Allows for access to the extended Guice modules registered
 * as extensions to extension point com._1c.g5.v8.dt.debug.core.moduleExtension
 * 
 */
public final class DebugCoreExtension
{
	private static final String EXTENSION_POINT_ID = "com._1c.g5.v8.dt.debug.core.moduleExtension"; //$NON-NLS-1$

	/**
	 * Returns extension module
	 * 
	 * @return extension module or {@link Modules#EMPTY_MODULE} if no such extension registered
	 */
	public static Module getModule()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IConfigurationElement[] configElements = registry.getConfigurationElementsFor(EXTENSION_POINT_ID);
		// At most one extension is allowed. Two or more fail outright instead of picking one.
		if (configElements.length > 1)
		{
			throw new IllegalStateException("Cannot be more than one Debug Core module extension"); //$NON-NLS-1$
		}
		if (configElements.length == 1)
		{
			IConfigurationElement configElement = configElements[0];
			try
			{
				// The "module" attribute names the Guice module class to instantiate.
				return (Module) configElement.createExecutableExtension("module"); //$NON-NLS-1$
			}
			catch (CoreException e)
			{
				// On a creation failure the error is logged and the empty module is used, so the
				// core bindings still apply.
				DebugCorePlugin
						.log(DebugCorePlugin
								.createErrorStatus(
										MessageFormat.format("Error creating debug core module extension {0}", //$NON-NLS-1$
												configElement.getAttribute("module")), //$NON-NLS-1$
										e));
			}
		}
		// With no extension, the mixin in DebugCorePlugin adds nothing.
		return Modules.EMPTY_MODULE;
	}

	private DebugCoreExtension()
	{
		// this utility class does not need to be instantiated
	}
}
