// Stand-in for the IDE's mcore model (com._1c.g5.v8.dt.mcore.NamedElement): an element with a name.
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.EObject;

public interface NamedElement
    extends EObject
{
    String getName();

    void setName(String value);
}
