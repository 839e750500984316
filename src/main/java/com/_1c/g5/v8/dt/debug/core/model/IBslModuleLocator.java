package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.mcore.ContextDef;

import org.eclipse.core.resources.IResource;
import org.eclipse.emf.common.util.URI;

/**
 * Finds BSL modules by their files and by the module references that the debug server uses.
 *
 */
public interface IBslModuleLocator
{
    /**
     * @param resource the module file, not {@code null}
     * @param forceDerivedStateComputation {@code true} to take the module with its derived state
     * @return the module, may be {@code null}
     */
    Module getModule(IResource resource, boolean forceDerivedStateComputation);

    /**
     * @param resource the module file, not {@code null}
     * @return the module reference, {@code null} if the module has no metadata owner
     */
    BslModuleReference getReference(IResource resource);

    /**
     * @param reference the module reference, not {@code null}
     * @return the module URI, {@code null} if not found
     */
    URI getModuleUri(BslModuleReference reference);

    /**
     * @param reference the module reference, not {@code null}
     * @param forceDerivedStateComputation {@code true} to take the module with its derived state
     * @return the module, may be {@code null}
     */
    Module getModule(BslModuleReference reference, boolean forceDerivedStateComputation);

    /**
     * @param reference the module reference, not {@code null}
     * @return the context definition of the module, may be {@code null}
     */
    ContextDef getModuleContext(BslModuleReference reference);

    /**
     * @param module the module, not {@code null}
     * @return the context definition of the module, may be {@code null}
     */
    ContextDef getModuleContext(Module module);

    /**
     * @param resource the module file, not {@code null}
     * @return a proxy module with its owner and type set, may be {@code null}
     */
    Module getProxyModuleWithOwner(IResource resource);
}
