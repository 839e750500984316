// Stand-in for the IDE's mcore model (com._1c.g5.v8.dt.mcore.ContextDef): what a module's context exports.
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ContextDef
    extends EObject
{
    /** The exported methods (references to the module's methods). */
    EList<NamedElement> getMethods();
}
