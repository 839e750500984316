// Stand-in for the IDE's BM integration (com._1c.g5.v8.dt.core.platform): the BM model (object store) of each project.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.integration.IBmModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;

public interface IBmModelManager
{
    IBmModel getModel(IProject project);

    // The model holding the object of the URI (a platform:/resource one), or null
    IBmModel getModel(URI uri);

    IProject getProject(IBmModel model);
}
