// Stand-in for the IDE's BM integration (com._1c.g5.v8.dt.core.platform): one BM model per project, over the project's resource set.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.integration.BmModel;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;

public class BmModelManager
    implements IBmModelManager
{
    private final BmAwareResourceSetProvider resourceSets;

    private final Map<IProject, BmModel> models = new ConcurrentHashMap<>();

    public BmModelManager(BmAwareResourceSetProvider resourceSets)
    {
        this.resourceSets = resourceSets;
    }

    @Override
    public IBmModel getModel(IProject project)
    {
        return models.computeIfAbsent(project, key -> new BmModel(key, resourceSets.get(key)));
    }

    @Override
    public IBmModel getModel(URI uri)
    {
        return uri.isPlatformResource()
            ? getModel(ResourcesPlugin.getWorkspace().getRoot().getProject(URI.decode(uri.segment(1)))) : null;
    }

    @Override
    public IProject getProject(IBmModel model)
    {
        return ((BmModel)model).getProject();
    }
}
