// Stand-in for the IDE's BM (com._1c.g5.v8.bm.integration): a project's model, whose engine resolves URIs in the project's resource set.
package com._1c.g5.v8.bm.integration;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class BmModel
    implements IBmModel, IBmEngine
{
    private final IProject project;

    private final ResourceSet resourceSet;

    public BmModel(IProject project, ResourceSet resourceSet)
    {
        this.project = project;
        this.resourceSet = resourceSet;
    }

    public IProject getProject()
    {
        return project;
    }

    @Override
    public IBmEngine getEngine()
    {
        return this;
    }

    // The live object of the URI (of a .mdo object or a .bsl module), null if it is not of the expected type
    @Override
    public EObject resolve(URI uri, EClass expectedType)
    {
        EObject object = resourceSet.getEObject(uri, true);
        return expectedType == null || expectedType.isInstance(object) ? object : null;
    }
}
