package com._1c.g5.v8.dt.internal.debug.core;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of this package
 *
 */
final class Messages
	extends NLS
{

	/**
	 * This is the base name of the properties bundle. Each public static String field is filled
	 * with the value of the key that matches its name.
	 */
	private static final String BUNDLE_NAME = "com._1c.g5.v8.dt.internal.debug.core.messages"; //$NON-NLS-1$

	public static String DebugCorePlugin_Error_during_remote_debug_connection;

	public static String DebugCorePlugin_Internal_error_from_1C_runtime;

	/*
	 * initializing the message resources
	 */
	static
	{
		// Runs once, when the class is loaded.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
		// This utility class should never be instantiated.
	}
}
