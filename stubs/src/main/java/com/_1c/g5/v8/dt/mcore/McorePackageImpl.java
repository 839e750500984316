// Stand-in for the IDE's mcore model package implementation.
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

class McorePackageImpl
    extends EPackageSupport
    implements McorePackage
{
    McorePackageImpl()
    {
        super("mcore", eNS_URI, new McoreFactoryImpl());
        EClass namedElement = newClass("NamedElement", NamedElement.class, true);
        newAttribute(namedElement, "name", EcorePackage.Literals.ESTRING);
        EClass contextDef = newClass("ContextDef", ContextDef.class, false);
        newReference(contextDef, "methods", namedElement, false, true);
    }
}
