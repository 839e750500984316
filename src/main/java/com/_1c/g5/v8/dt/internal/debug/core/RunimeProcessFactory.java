/*
 * Creates Eclipse runtime processes for launches and, when such a process terminates, passes the
 * process and its launch to the injected debug client target manager.
 */
package com._1c.g5.v8.dt.internal.debug.core;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Map;

import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.IProcessFactory;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;

public class RunimeProcessFactory
	implements IProcessFactory
{

	@Inject
	private IRuntimeDebugClientTargetManager runtimeDebugClientTargetManager;

	@Override
	public IProcess newProcess(ILaunch launch, Process process, String label, Map<String, String> map)
	{
		return new RuntimeProcess(launch, process, label, buildProcessAttributes(map))
		{
			@Override
			protected void terminated()
			{
				super.terminated();
				// Runs after the superclass has handled termination, so the manager is told only
				// once the process has been recorded as terminated.
				runtimeDebugClientTargetManager.processTerminated(this, launch);
			}
		};
	}

	/**
	 * A null attribute map is replaced by an empty immutable map; a non-null map is passed through
	 * as the same object.
	 */
	private Map<String, String> buildProcessAttributes(Map<String, String> original)
	{
		// the attributes are passed on as they are, the hide debug target attribute among them
		return original == null ? Collections.emptyMap() : original;
	}
}
