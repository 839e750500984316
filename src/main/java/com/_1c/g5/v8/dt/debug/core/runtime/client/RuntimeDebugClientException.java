/*
 * Checked exception for failed debug client operations, built from a message, a cause, or both.
 */
package com._1c.g5.v8.dt.debug.core.runtime.client;

public class RuntimeDebugClientException
	extends Exception
{
	public RuntimeDebugClientException(String message)
	{
		super(message);
	}

	public RuntimeDebugClientException(Throwable cause)
	{
		super(cause);
	}

	public RuntimeDebugClientException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
