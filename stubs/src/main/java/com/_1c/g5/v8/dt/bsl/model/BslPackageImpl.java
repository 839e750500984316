// Stand-in for the IDE's BSL language model package implementation.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.EPackageSupport;
import com._1c.g5.v8.dt.mcore.McorePackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;

class BslPackageImpl
    extends EPackageSupport
    implements BslPackage
{
    BslPackageImpl()
    {
        super("bsl", eNS_URI, new BslFactoryImpl());
        EClass module = newClass("Module", Module.class, false);
        EClass method = newClass("Method", Method.class, false, McorePackage.Literals.NAMED_ELEMENT);
        EClass param = newClass("FormalParam", FormalParam.class, false, McorePackage.Literals.NAMED_ELEMENT);
        newReference(module, "methods", method, true, true);
        newReference(module, "owner", EcorePackage.Literals.EOBJECT, false, false).setTransient(true);
        newAttribute(module, "moduleType", newEnum("ModuleType", ModuleType.values()));
        newAttribute(method, "export", EcorePackage.Literals.EBOOLEAN);
        newReference(method, "formalParams", param, true, true);
    }
}
