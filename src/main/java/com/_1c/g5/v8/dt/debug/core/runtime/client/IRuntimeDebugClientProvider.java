/*
 * Gives a debug client for a server URL, or fails for unsupported servers.
 */
package com._1c.g5.v8.dt.debug.core.runtime.client;

public interface IRuntimeDebugClientProvider
{
	IRuntimeDebugClient get(String debugServerUrl)
			throws UnsupportedDebugServerException, RuntimeDebugClientException;
}
