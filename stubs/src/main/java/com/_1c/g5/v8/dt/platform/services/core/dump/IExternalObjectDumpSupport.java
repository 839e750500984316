// Stand-in for the IDE's dump services (com._1c.g5.v8.dt.platform.services.core.dump): binary dumps (.epf) of external object projects.
package com._1c.g5.v8.dt.platform.services.core.dump;

import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface IExternalObjectDumpSupport
{
    boolean isEnabled(IProject project);

    // Writes the dump of the top object and returns its file
    Path getDump(IProject project, EObject topObject, boolean force, IProgressMonitor monitor)
        throws CoreException;
}
