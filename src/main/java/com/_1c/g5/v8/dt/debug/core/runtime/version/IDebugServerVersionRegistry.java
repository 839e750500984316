package com._1c.g5.v8.dt.debug.core.runtime.version;

import java.util.Collection;
import java.util.Optional;

/**
 * Provider for all registered debug server versions and debug server version provider.
 *
 */
public interface IDebugServerVersionRegistry
{
	/**
	 * Returns debug server version by the specified debug client identifier.
	 *
	 * @param id target debug server version identifier, not {@code null}
	 * @return debug server version, {@link Optional#empty()} if no server version with such
	 * id is registered
	 */
	Optional<IDebugServerVersion> getDebugServerVersionById(String id);

	/**
	 * Returns debug server version by the specified version name.
	 *
	 * @param version target debug server version name, not {@code null}
	 * @return debug server version, {@link Optional#empty()} if no server version with such
	 * version name is registered
	 */
	Optional<IDebugServerVersion> getDebugServerVersion(String version);

	/**
	 * Returns all debug server versions registered in the application.
	 *
	 * @return debug server versions, not {@code null} but can be empty
	 */
	Collection<IDebugServerVersion> getDebugServerVersions();
}
