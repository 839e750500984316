/*
 * Checked exception that keeps an unsupported debug server version and names it in its message.
 */
package com._1c.g5.v8.dt.debug.core.runtime.client;

import com.google.common.base.Preconditions;

import java.text.MessageFormat;

public class UnsupportedDebugServerException
	extends Exception
{
	private final String version;

	public UnsupportedDebugServerException(String version)
	{
		// A null version throws NullPointerException before the message is formatted.
		super(MessageFormat.format("Requested debug server has unsupported version {0}", //$NON-NLS-1$
			Preconditions.checkNotNull(version)));
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}
}
