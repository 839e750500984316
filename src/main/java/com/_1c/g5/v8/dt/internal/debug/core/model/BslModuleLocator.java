/*
 * Maps between a BSL module file in the workspace and a BslModuleReference, in both directions;
 * that reference holds the UUID of the owning metadata object, the UUID of the owner property that
 * holds the module, and the project. Going forward, a proxy module is built for the file and given
 * its owner and type, and the owner is resolved through the project's BM engine if it is still a
 * proxy. The property UUID is then read from the MdProperty annotation on the owner reference that
 * points at this module. Going back, the project's EMF index is searched for metadata objects with
 * the parent UUID, and the module is taken from the first owner that yields one. Apart from the
 * injected services, the class keeps no state between calls.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexProvider;
import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;
import com._1c.g5.v8.dt.bsl.contextdef.IBslModuleContextDefService;
import com._1c.g5.v8.dt.bsl.model.BslFactory;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.bsl.model.resource.owner.IBslOwnerComputerService;
import com._1c.g5.v8.dt.bsl.util.BslUtil;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.mcore.ContextDef;
import com._1c.g5.v8.dt.metadata.mdclass.AbstractForm;
import com._1c.g5.v8.dt.metadata.mdclass.BasicForm;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.UUID;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.XtextResource;

/**
 * The bsl module definition resolver.
 */
public class BslModuleLocator implements IBslModuleLocator {

    /**
     * Key in the MdProperty annotation details whose value is a UUID string; both
     * extractPropertyTarget and getMdPropertyUuid read it.
     */
    private static final String MD_PROPERTY_ID = "id"; //$NON-NLS-1$

    @Inject
    private BmAwareResourceSetProvider resourceSetProvider;

    @Inject
    private IBmModelManager bmModelManager;

    @Inject
    private IBmEmfIndexManager bmEmfIndexManager;

    @Inject
    private IQualifiedNameFilePathConverter qualifiedNameFilePathConverter;

    @Inject
    private IBslOwnerComputerService bslOwnerComputerService;

    @Inject
    private IBslModuleContextDefService bslModuleContextDefService;

    /**
     * Loads the file into the project's resource set, loading it if needed. With the flag set, the
     * root comes from getContents().get(0); otherwise it is the parser's root AST element, read
     * straight from the parse result.
     */
    @Override
    public Module getModule(IResource resource, boolean forceDerivedStateComputation) {
        URI moduleUri = URI.createPlatformResourceURI(resource.getFullPath().toString(), true);

        ResourceSet resourceSet = resourceSetProvider.get(resource.getProject());

        XtextResource moduleResource = (XtextResource)resourceSet.getResource(moduleUri, true);
        return forceDerivedStateComputation ? (Module)moduleResource.getContents().get(0)
                : (Module)moduleResource.getParseResult().getRootASTElement();
    }

    @Override
    public BslModuleReference getReference(IResource resource) {
        // A proxy is enough here: only its URI and computed owner are used, so the module file is
        // never parsed.
        Module module = getProxyModuleWithOwner(resource);
        URI moduleUri = EcoreUtil.getURI(module);
        EObject moduleOwner = module.getOwner();
        // A null result tells the caller the module has no metadata owner; owner types other than
        // MdObject and AbstractForm throw instead.
        if (moduleOwner == null) {
            // We don't know about the module if it is not related to metadata
            return null;
        }
        // The owner is resolved through the project's BM engine by URI, not through EcoreUtil
        // against a resource set.
        if (moduleOwner.eIsProxy()) {
            IBmModel bmModel = bmModelManager.getModel(resource.getProject());
            moduleOwner = bmModel.getEngine().resolve(EcoreUtil.getURI(moduleOwner), null);
        }
        if (moduleOwner instanceof MdObject) {
            MdObject mdModuleOwner = (MdObject)moduleOwner;
            UUID ownerUuid = mdModuleOwner.getUuid();
            // An MdObject may hold several module references. The one whose unresolved URI equals
            // this proxy's URI (the file URI plus fragment /0) decides the property UUID.
            UUID propertyUuid = getMdPropertyUuid(getModuleOwnerFeature(mdModuleOwner, moduleUri));
            return new BslModuleReference(ownerUuid, propertyUuid, resource.getProject());
        }
        // Form modules are keyed by the UUID of the metadata form and the fixed form property.
        // findModuleByReference then reaches them through the BasicForm branch.
        if (moduleOwner instanceof AbstractForm) {
            BasicForm ownerForm = ((AbstractForm)moduleOwner).getMdForm();
            UUID ownerUuid = ownerForm.getUuid();
            UUID propertyUuid = getMdPropertyUuid(MdClassPackage.Literals.BASIC_FORM__FORM);
            return new BslModuleReference(ownerUuid, propertyUuid, resource.getProject());
        }
        throw new IllegalStateException(String.format("Incorrect owner: %s", moduleOwner)); //$NON-NLS-1$
    }

    @Override
    public URI getModuleUri(BslModuleReference moduleReference) {
        // Forced resolution makes the URI that of the loaded module rather than a proxy URI.
        Module module = findModuleByReference(moduleReference, true);
        return module == null ? null : EcoreUtil.getURI(module);
    }

    @Override
    public Module getModule(BslModuleReference moduleReference, boolean forceDerivedStateComputation) {
        return findModuleByReference(moduleReference, forceDerivedStateComputation);
    }

    @Override
    public ContextDef getModuleContext(BslModuleReference moduleReference) {
        Module module = findModuleByReference(moduleReference, true);
        return module != null ? getModuleContext(module) : null;
    }

    @Override
    public ContextDef getModuleContext(Module module) {
        return bslModuleContextDefService.getContextDef(module);
    }

    @Override
    public Module getProxyModuleWithOwner(IResource resource) {
        // Fragment /0 names the first root object of the resource, the same object getModule
        // returns through getContents().get(0).
        URI moduleUri = URI.createPlatformResourceURI(resource.getFullPath().toString(), true)
            .appendFragment("/0"); //$NON-NLS-1$
        Module module = BslFactory.eINSTANCE.createModule();
        ((InternalEObject)module).eSetProxyURI(moduleUri);
        // Owner and type must be set before getReference calls getOwner on the proxy.
        configureOwnerAndType(module);
        return module;
    }

    /**
     * Returns the module from the first indexed owner that yields a non-null module. It returns
     * null when the reference has no project, when no index exists, or when nothing matches, and
     * throws for owner types it cannot handle.
     */
    private Module findModuleByReference(BslModuleReference reference, boolean forceDerivedStateComputation) {
        if (reference.getProject() == null) {
            return null;
        }
        for (IEObjectDescription description : findEObjects(reference.getParentUuid(), reference.getProject())) {
            EObject moduleOwner = description.getEObjectOrProxy();
            if (moduleOwner.eIsProxy()) {
                moduleOwner = EcoreUtil.resolve(moduleOwner, moduleOwner.eResource());
            }
            Module module;
            // For a BasicForm match the property UUID is not consulted; the module comes straight
            // from the form.
            if (moduleOwner instanceof BasicForm) {
                AbstractForm form = ((BasicForm)moduleOwner).getForm();
                module = form.getModule();
            } else if (moduleOwner instanceof MdObject) {
                module = (Module)extractPropertyTarget(moduleOwner, reference.getPropertyUuid());
            } else if (moduleOwner instanceof AbstractForm) {
                BasicForm mdForm = ((AbstractForm)moduleOwner).getMdForm();
                AbstractForm form = (AbstractForm)extractPropertyTarget(mdForm, reference.getPropertyUuid());
                module = form.getModule();
            } else {
                throw new IllegalStateException(String.format("Illegal module owner: %s", moduleOwner)); //$NON-NLS-1$
            }
            if (module != null) {
                // When forced, the proxy module is resolved against the owner, which loads it.
                // Otherwise it stays a proxy and only gets its owner and type, the same as in
                // getProxyModuleWithOwner.
                if (module.eIsProxy()) {
                    if (forceDerivedStateComputation) {
                        module = (Module)EcoreUtil.resolve(module, moduleOwner);
                    } else {
                        configureOwnerAndType(module);
                    }
                }
                return module;
            }
        }
        return null;
    }

    private EObject extractPropertyTarget(EObject owner, UUID propertyUuid) {
        // Linear search, as we can not use index - it can be not available.
        EObject target = null;
        // eGet with resolve=false keeps proxies unresolved, so no module resource is loaded while
        // searching. A match needs a Module value plus an annotation whose id equals propertyUuid.
        // Two matches throw IllegalStateException and none throws IllegalArgumentException, so
        // callers never get null.
        for (EReference reference : owner.eClass().getEAllReferences()) {
            Object referenced = owner.eGet(reference, false);
            if (referenced instanceof Module) {
                EAnnotation annotation =
                    reference.getEAnnotation("http://www.1c.ru/v8/dt/metadata/MdProperty"); //$NON-NLS-1$
                if (annotation != null && propertyUuid.equals(
                    UUID.fromString(annotation.getDetails().get(MD_PROPERTY_ID)))) {
                    if (target != null) {
                        throw new IllegalStateException(
                            String.format("Found more than 1 candidate with %s property UUID: %s, %s", //$NON-NLS-1$
                                propertyUuid, target, referenced));
                    }
                    target = (EObject)referenced;
                }
            }
        }

        if (target != null) {
            return target;
        }
        throw new IllegalArgumentException(
            String.format("%s does not have property with UUID %s", owner, propertyUuid)); //$NON-NLS-1$
    }

    private Iterable<IEObjectDescription> findEObjects(UUID objectUuid, IProject project) {
        // When there is no index provider, an error is logged and an empty list is returned.
        // findModuleByReference then finds nothing and returns null.
        IBmEmfIndexProvider bmEmfIndexProvider = bmEmfIndexManager.getEmfIndexProvider(project);
        if (bmEmfIndexProvider != null) {
            Iterable<IEObjectDescription> eObjectDescriptions =
                bmEmfIndexProvider.getEObjectIndexByType(MdClassPackage.Literals.MD_OBJECT);
            // Iterables.filter is lazy, so the UUID comparison runs only while the caller
            // iterates. Each description's user data, stored under the uuid feature name, is
            // compared with the UUID as a string.
            return Iterables.filter(eObjectDescriptions,
                description -> objectUuid.toString()
                    .equals(description.getUserData(MdClassPackage.Literals.MD_OBJECT__UUID.getName())));
        }
        DebugCorePlugin.log(DebugCorePlugin.createErrorStatus(
            String.format("Bm index not found for %s project. Cannot locate BSL module.", project.getName()))); //$NON-NLS-1$
        return Collections.emptyList();
    }

    private EStructuralFeature getModuleOwnerFeature(MdObject moduleOwner, URI targetModuleUri) {
        // Module references are compared by URI without resolving them. The first match is
        // returned, and if none matches an IllegalArgumentException is thrown.
        for (EReference reference : moduleOwner.eClass().getEAllReferences()) {
            Object candidate = moduleOwner.eGet(reference, false);
            if (candidate instanceof Module) {
                if (EcoreUtil.getURI((Module)candidate).equals(targetModuleUri)) {
                    return reference;
                }
            }
        }
        throw new IllegalArgumentException(
            String.format("Cross reference from %s with URI %s not found", moduleOwner, targetModuleUri)); //$NON-NLS-1$
    }

    private UUID getMdPropertyUuid(EStructuralFeature feature) {
        EAnnotation annotation =
            feature.getEAnnotation("http://www.1c.ru/v8/dt/metadata/MdProperty"); //$NON-NLS-1$
        // The annotation's id detail is parsed as a UUID, so a value that is not a UUID string
        // throws IllegalArgumentException.
        return UUID.fromString(
            annotation.getDetails().get(MD_PROPERTY_ID));
    }

    private void configureOwnerAndType(Module module) {
        // The module type is set first and the owner second, both computed by BslUtil from the
        // injected services.
        BslUtil.setModuleType(module, qualifiedNameFilePathConverter);
        BslUtil.setModuleOwner(module, bslOwnerComputerService);
    }
}
