// Stand-in for the IDE's start: registers what the IDE's other plug-ins provide (EMF resource factories, the Xtext services of .bsl, the OSGi services the plug-in takes).
package com._1c.g5.v8.dt.stub.ide;

import com._1c.g5.v8.dt.bm.index.emf.BmEmfIndexManager;
import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;
import com._1c.g5.v8.dt.bsl.contextdef.BslModuleContextDefService;
import com._1c.g5.v8.dt.bsl.contextdef.IBslModuleContextDefService;
import com._1c.g5.v8.dt.bsl.model.resource.owner.BslOwnerComputerService;
import com._1c.g5.v8.dt.bsl.model.resource.owner.IBslOwnerComputerService;
import com._1c.g5.v8.dt.bsl.resource.BslResourceFactory;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.filesystem.QualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.BmModelManager;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.core.platform.V8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassResourceFactory;
import com._1c.g5.v8.dt.platform.services.core.dump.ExternalObjectDumpSupport;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;
import com._1c.g5.v8.dt.platform.services.core.infobases.IInfobaseManager;
import com._1c.g5.v8.dt.platform.services.core.infobases.InfobaseManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallationManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.ResolvableRuntimeInstallationManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.IRuntimeComponentManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.RuntimeComponentManager;

import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.parser.IEncodingProvider;
import org.eclipse.xtext.resource.IContainer;
import org.eclipse.xtext.resource.IResourceDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.validation.IResourceValidator;
import org.osgi.framework.BundleContext;

/**
 * Fills the global EMF and Xtext extension registries for .bsl and .mdo and registers one instance
 * of each service on the given context, with one resource-set provider shared by the project,
 * model and index managers.
 */
public final class IdeServices
{
    // Called on the framework's context before the bundles start: must not touch the workspace yet
    public static void registerAll(BundleContext context)
    {
        Map<String, Object> factories = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
        factories.put("bsl", new BslResourceFactory());
        factories.put("mdo", new MdClassResourceFactory());
        // a BM object is stored in the file of its resource
        IProjectFileSystemSupport fileSystem = object -> ResourcesPlugin.getWorkspace().getRoot().getFile(
            Path.fromPortableString(EcoreUtil.getURI((EObject)object).trimFragment().toPlatformString(true)));
        IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put("bsl",
            new BslServiceProvider(project -> fileSystem));

        BmAwareResourceSetProvider resourceSets = new BmAwareResourceSetProvider();
        IV8ProjectManager projects = new V8ProjectManager(resourceSets);
        RuntimeComponentManager components = new RuntimeComponentManager();
        context.registerService(IV8ProjectManager.class, projects, null);
        context.registerService(IBmModelManager.class, new BmModelManager(resourceSets), null);
        context.registerService(IBmEmfIndexManager.class, new BmEmfIndexManager(resourceSets), null);
        context.registerService(BmAwareResourceSetProvider.class, resourceSets, null);
        context.registerService(IQualifiedNameFilePathConverter.class, new QualifiedNameFilePathConverter(), null);
        context.registerService(IBslOwnerComputerService.class, new BslOwnerComputerService(), null);
        context.registerService(IBslModuleContextDefService.class, new BslModuleContextDefService(), null);
        context.registerService(IExternalObjectDumpSupport.class, new ExternalObjectDumpSupport(projects), null);
        context.registerService(IRuntimeComponentManager.class, components, null);
        context.registerService(IResolvableRuntimeInstallationManager.class,
            new ResolvableRuntimeInstallationManager(components), null);
        context.registerService(IInfobaseManager.class, new InfobaseManager(), null);
    }

    private IdeServices()
    {
    }

    // The Xtext services of .bsl resources, of which the plug-in asks only the file system support
    private static final class BslServiceProvider
        implements IResourceServiceProvider
    {
        private final IProjectFileSystemSupportProvider fileSystems;

        BslServiceProvider(IProjectFileSystemSupportProvider fileSystems)
        {
            this.fileSystems = fileSystems;
        }

        @Override
        public <T> T get(Class<T> type)
        {
            return type == IProjectFileSystemSupportProvider.class ? type.cast(fileSystems) : null;
        }

        @Override
        public boolean canHandle(URI uri)
        {
            return "bsl".equals(uri.fileExtension());
        }

        /**
         * Unlike a standard Xtext resource service provider, which supplies a validator,
         * description manager, container manager and encoding provider, this stub returns null
         * from all four, and its get answers only the file-system support provider type.
         */
        @Override
        public IResourceValidator getResourceValidator()
        {
            return null;
        }

        @Override
        public IResourceDescription.Manager getResourceDescriptionManager()
        {
            return null;
        }

        @Override
        public IContainer.Manager getContainerManager()
        {
            return null;
        }

        @Override
        public IEncodingProvider getEncodingProvider()
        {
            return null;
        }
    }
}
