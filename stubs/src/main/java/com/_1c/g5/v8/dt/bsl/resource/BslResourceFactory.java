// Stand-in for the IDE's BSL resource factory: creates the XtextResource of a *.bsl file.
package com._1c.g5.v8.dt.bsl.resource;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public class BslResourceFactory
    implements Resource.Factory
{
    @Override
    public Resource createResource(URI uri)
    {
        return new BslResource(uri);
    }
}
