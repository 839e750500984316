// Stand-in for the IDE's mcore model package (com._1c.g5.v8.dt.mcore.McorePackage).
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface McorePackage
    extends EPackage
{
    String eNS_URI = "http://g5.1c.ru/v8/dt/mcore";

    McorePackage eINSTANCE = new McorePackageImpl();

    interface Literals
    {
        EClass NAMED_ELEMENT = (EClass)eINSTANCE.getEClassifier("NamedElement");

        EAttribute NAMED_ELEMENT__NAME = (EAttribute)NAMED_ELEMENT.getEStructuralFeature("name");

        EClass CONTEXT_DEF = (EClass)eINSTANCE.getEClassifier("ContextDef");

        EReference CONTEXT_DEF__METHODS = (EReference)CONTEXT_DEF.getEStructuralFeature("methods");
    }
}
