// Stand-in for the IDE's BSL language model package (com._1c.g5.v8.dt.bsl.model.BslPackage).
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface BslPackage
    extends EPackage
{
    String eNS_URI = "http://g5.1c.ru/v8/dt/bsl";

    BslPackage eINSTANCE = new BslPackageImpl();

    interface Literals
    {
        EClass MODULE = (EClass)eINSTANCE.getEClassifier("Module");

        EReference MODULE__METHODS = (EReference)MODULE.getEStructuralFeature("methods");

        EReference MODULE__OWNER = (EReference)MODULE.getEStructuralFeature("owner");

        EAttribute MODULE__MODULE_TYPE = (EAttribute)MODULE.getEStructuralFeature("moduleType");

        EClass METHOD = (EClass)eINSTANCE.getEClassifier("Method");

        EAttribute METHOD__EXPORT = (EAttribute)METHOD.getEStructuralFeature("export");

        EReference METHOD__FORMAL_PARAMS = (EReference)METHOD.getEStructuralFeature("formalParams");

        EClass FORMAL_PARAM = (EClass)eINSTANCE.getEClassifier("FormalParam");
    }
}
