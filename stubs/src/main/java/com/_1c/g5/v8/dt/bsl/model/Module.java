// Stand-in for the IDE's BSL language model (com._1c.g5.v8.dt.bsl.model.Module): the root of a parsed .bsl file.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface Module
    extends EObject, IBmObject
{
    EList<Method> getMethods();

    /** The metadata object (or form) owning the module, possibly a proxy; transient. */
    EObject getOwner();

    void setOwner(EObject value);

    void setModuleType(ModuleType value);
}
