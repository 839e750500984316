package com._1c.g5.v8.dt.debug.core.launchconfigurations;

/**
 * Where the debug server of a launch runs.
 *
 */
public enum DebugServerLocation
{
    /** The debug server is started locally from the runtime installation. */
    LOCAL
}
