// Stand-in for the IDE's BM-aware Xtext support (com._1c.g5.v8.dt.bm.xtext): one resource set per project; .bsl and .mdo load through the factories registered in EMF.
package com._1c.g5.v8.dt.bm.xtext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class BmAwareResourceSetProvider
{
    private final Map<IProject, ResourceSet> resourceSets = new ConcurrentHashMap<>();

    public ResourceSet get(IProject project)
    {
        // loads are serialized: the plug-in's jobs and the event dispatcher load modules from several threads
        return resourceSets.computeIfAbsent(project, key -> new ResourceSetImpl()
        {
            @Override
            public synchronized Resource getResource(URI uri, boolean loadOnDemand)
            {
                return super.getResource(uri, loadOnDemand);
            }
        });
    }
}
