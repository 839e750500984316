package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/**
 * The assisted-inject factory of runtime debug targets.
 *
 */
public interface IRuntimeDebugClientTargetFactory
{
    /**
     * @param launch the launch, not {@code null}
     * @param process the debug server process, not {@code null}
     * @param scriptVariant the script variant of the debugged project, not {@code null}
     * @return a new target, not connected
     */
    IRuntimeDebugClientTarget create(ILaunch launch, IProcess process, ScriptVariant scriptVariant);
}
