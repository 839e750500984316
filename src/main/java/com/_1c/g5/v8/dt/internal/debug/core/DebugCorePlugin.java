/*
 * Eclipse plug-in activator for the debug core: it holds the shared instance, lazily builds the
 * Guice injector, and registers debug services as OSGi services from that injector. The static
 * logging, status and exception helpers go through getDefault, so they need start to have run and
 * stop not yet to have cleared the instance. Debug logging and tracing are gated by the static
 * flag and trace object that optionsChanged sets whenever the OSGi debug options change.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.v8.dt.core.lifecycle.CoreServiceLifecycleUtils;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListenerManager;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersionRegistry;
import com._1c.g5.wiring.InjectorAwareServiceRegistrator;
import com._1c.g5.wiring.ServiceInitialization;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.osgi.service.debug.DebugOptionsListener;
import org.eclipse.osgi.service.debug.DebugTrace;
import org.eclipse.xtext.util.Modules2;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class DebugCorePlugin
	extends Plugin
	implements DebugOptionsListener
{

	// The module ID
	public static final String ID = "com._1c.g5.v8.dt.debug.core"; //$NON-NLS-1$

	// The shared instance
	private static DebugCorePlugin plugin;

	/**
	 * Built on the first getInjector call and kept for the plug-in's lifetime.
	 */
	private Injector injector;

	/**
	 * Created in start; stop uses it to unregister the services registered through it.
	 */
	private InjectorAwareServiceRegistrator registrator;

	/**
	 * Static and set only by optionsChanged; while it stays null the trace methods do nothing.
	 */
	private static DebugTrace debugTrace = null;

	/**
	 * Stays false until optionsChanged reads the debug option, so logDebug and trace are silent
	 * before that.
	 */
	private static boolean debug = false;

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static DebugCorePlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Logs the debug message.
	 * 
	 * @param message the debug message, not <code>null</code>
	 */
	public static void logDebug(String message)
	{
		// Dereferences the shared instance, so calling this while the plug-in is not started
		// throws NullPointerException.
		if (getDefault().isDebugging())
		{
			log(createInfoStatus(message));
		}
	}

	/**
	 * Logs the error message.
	 * 
	 * @param message the error message, not <code>null</code>
	 */
	public static void logError(String message)
	{
		log(createErrorStatus(message));
	}

	/**
	 * Logs error status.
	 * 
	 * @param status status for log, not <code>null</code>
	 */
	public static void log(IStatus status)
	{
		getDefault().getLog().log(status);
	}

	/**
	 * Converts an exception to an error status and logs the created status.
	 * 
	 * @param throwable a throwable, not <code>null</code>
	 */
	public static void log(Throwable throwable)
	{
		Throwable th = throwable;
		// For a CoreException whose status carries an exception, that inner exception is logged
		// instead of the wrapper, so the log shows the underlying cause.
		if (throwable instanceof CoreException)
		{
			CoreException ex = (CoreException)throwable;
			IStatus status = ex.getStatus();
			if (status.getException() != null)
			{
				th = status.getException();
			}
		}
		log(new Status(IStatus.ERROR, ID, Messages.DebugCorePlugin_Internal_error_from_1C_runtime, th));
	}

	/**
	 * Logs the error message with a linked throwable.
	 * 
	 * @param message the error message, not <code>null</code>
	 * @param throwable a throwable, not <code>null</code>
	 */
	public static void logError(String message, Throwable throwable)
	{
		log(new Status(IStatus.ERROR, ID, message, throwable));
	}

	public static void trace(String option, String message)
	{
		// Both checks are needed: the flag may be on before any trace object exists.
		if (getDefault().isDebugging() && debugTrace != null)
		{
			debugTrace.trace(option, message);
		}
	}

	public static void trace(String option, String message, Throwable error)
	{
		if (getDefault().isDebugging() && debugTrace != null)
		{
			debugTrace.trace(option, message, error);
		}
	}

	public static IStatus createInfoStatus(String message)
	{

		// Info statuses always use code OK and no exception.
		return new Status(IStatus.INFO, ID, IStatus.OK, message, null);
	}

	public static IStatus createErrorStatus(String message)
	{

		return createErrorStatus(message, null);
	}

	public static IStatus createErrorStatus(String message, int code)
	{
		return createErrorStatus(message, code, null);
	}

	public static IStatus createErrorStatus(String message, Throwable th)
	{

		return createErrorStatus(message, IStatus.OK, th);
	}

	public static IStatus createErrorStatus(String message, int code, Throwable th)
	{
		// Every createErrorStatus overload ends here, with code defaulting to OK and the throwable
		// to null.
		return new Status(IStatus.ERROR, ID, code, message, th);
	}

	public static DebugException createDebugException(final RuntimeDebugClientException ex)
	{
		return createDebugException(Messages.DebugCorePlugin_Error_during_remote_debug_connection, ex);
	}

	public static DebugException createDebugException(final String message, final RuntimeDebugClientException ex)
	{
		// The status code TARGET_REQUEST_FAILED marks the error as a failed request against the
		// debug target, and the client exception is kept as the cause.
		return new DebugException(
			DebugCorePlugin.createErrorStatus(message, DebugException.TARGET_REQUEST_FAILED, ex));
	}

	/**
	 * Constructor of this class
	 */
	public DebugCorePlugin()
	{
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context)
		throws Exception
	{
		super.start(context);
		// Set before registration is scheduled, so the deferred task and the static helpers can
		// reach the instance through getDefault.
		plugin = this;
		// getInjector is passed as a method reference, so creating the registrator does not itself
		// build the injector.
		registrator = new InjectorAwareServiceRegistrator(context, this::getInjector);
		// Service registration is deferred to ServiceInitialization instead of running inside
		// start.
		ServiceInitialization.schedule(() -> {

			// Registers this plug-in as a DebugOptionsListener with listener.symbolic.name set to
			// ID, which is how optionsChanged comes to be called.
			registrator
					.service(DebugOptionsListener.class)
					.withProperty("listener.symbolic.name", ID) //$NON-NLS-1$
					.registerInstance(this);
			// The remaining services are registered with registerInjected, which draws them from
			// the injector supplied to the registrator.
			registrator.service(IDebugServerVersionRegistry.class).registerInjected();
			registrator.service(IRuntimeDebugClientTargetManager.class).registerInjected();
			registrator.service(IBslValueFactory.class).registerInjected();
			registrator.service(IBslVariableFactory.class).registerInjected();
			registrator.service(IBslModuleLocator.class).registerInjected();
			registrator.service(IBslBreakpointFactory.class).registerInjected();
			registrator.service(IBslBreakpointListenerManager.class).registerInjected();
		});
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context)
		throws Exception
	{
		// Order matters: default contexts stop and services are unregistered while the shared
		// instance still exists; the static helpers stop working once plugin is null.
		CoreServiceLifecycleUtils.stopDefaultContexts();
		registrator.unregisterServices();
		plugin = null;
		super.stop(context);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.osgi.service.debug.DebugOptionsListener#optionsChanged(org.eclipse.osgi.service.debug
	 * .DebugOptions)
	 */
	@Override
	public void optionsChanged(DebugOptions options)
	{
		// The flag comes from the boolean option ID + "/debug", defaulting to false, and a fresh
		// trace object for this bundle replaces the old one on every change.
		debug = options.getBooleanOption(ID + "/debug", false); //$NON-NLS-1$
		debugTrace = options.newDebugTrace(ID);
	}

	/**
	 * Return {@code true} if debugging is enabled.
	 *
	 * @return {@code true} if debugging is enabled
	 */
	public boolean isDebugging()
	{
		return debug;
	}

	/**
	 * Synchronized so that concurrent first calls build only one injector.
	 */
	synchronized Injector getInjector()
	{
		if (injector == null)
		{
			return injector = createInjector();
		}
		return injector;
	}

	private Injector createInjector()
	{
		try
		{
			// Modules.combine performs no overriding, so a key bound in both modules makes
			// injector creation fail.
			Module mergedModule = Modules.combine(new DebugCoreModule(), new ExternalDependenciesModule(this)); 

			// mixin applies the extension module over the merged one so its bindings can replace
			// them; the EMPTY_MODULE that DebugCoreExtension returns without an extension leaves
			// them unchanged.
			return Guice.createInjector(Modules2.mixin(mergedModule, DebugCoreExtension.getModule()));
		}
		catch (Exception e)
		{
			// The failure is logged and rethrown unchecked; injector stays null, so a later
			// getInjector call attempts creation again.
			String message = MessageFormat.format("Failed to create injector for {0}", getBundle().getSymbolicName()); //$NON-NLS-1$
			log(createErrorStatus(message, e));
			throw new RuntimeException(message, e);
		}
	}
}
