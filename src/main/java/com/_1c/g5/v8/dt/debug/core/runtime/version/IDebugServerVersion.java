package com._1c.g5.v8.dt.debug.core.runtime.version;

/**
 * Provides debug server version information
 *
 */
public interface IDebugServerVersion extends Comparable<IDebugServerVersion>
{
	/**
	 * Returns debug server version id.
	 *
	 * @return version id, not {@code null}
	 */
	String getId();

	/**
	 * Returns version name.
	 *
	 * @return version name, not {@code null}
	 */
	String getVersion();
}
