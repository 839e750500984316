// Stand-in for the IDE's BM EMF index (com._1c.g5.v8.dt.bm.index.emf): the index of each project.
package com._1c.g5.v8.dt.bm.index.emf;

import org.eclipse.core.resources.IProject;

public interface IBmEmfIndexManager
{
    // null if the project has no index (it is not an open 1C project)
    IBmEmfIndexProvider getEmfIndexProvider(IProject project);
}
