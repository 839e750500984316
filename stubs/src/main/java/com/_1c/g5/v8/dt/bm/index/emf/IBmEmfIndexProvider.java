// Stand-in for the IDE's BM EMF index (com._1c.g5.v8.dt.bm.index.emf): the metadata objects of a project.
package com._1c.g5.v8.dt.bm.index.emf;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;

public interface IBmEmfIndexProvider
{
    // The objects of the type and its subtypes, with user data "uuid"
    Iterable<IEObjectDescription> getEObjectIndexByType(EClass type);

    // The same with the qualified name <EClass name>.<name>, e.g. CommonModule.Orders
    Iterable<IEObjectDescription> getEObjectIndexByType(EClass type, QualifiedName name, boolean ignoreCase);
}
