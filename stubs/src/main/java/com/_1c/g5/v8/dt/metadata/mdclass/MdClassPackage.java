// Stand-in for the IDE's metadata model package (com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage).
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface MdClassPackage
    extends EPackage
{
    String eNS_URI = "http://g5.1c.ru/v8/dt/metadata/mdclass";

    MdClassPackage eINSTANCE = new MdClassPackageImpl();

    interface Literals
    {
        EClass MD_OBJECT = (EClass)eINSTANCE.getEClassifier("MdObject");

        EAttribute MD_OBJECT__UUID = (EAttribute)MD_OBJECT.getEStructuralFeature("uuid");

        EAttribute MD_OBJECT__NAME = (EAttribute)MD_OBJECT.getEStructuralFeature("name");

        EClass CONFIGURATION = (EClass)eINSTANCE.getEClassifier("Configuration");

        EAttribute CONFIGURATION__SCRIPT_VARIANT =
            (EAttribute)CONFIGURATION.getEStructuralFeature("scriptVariant");

        EClass COMMON_MODULE = (EClass)eINSTANCE.getEClassifier("CommonModule");

        EClass BASIC_FORM = (EClass)eINSTANCE.getEClassifier("BasicForm");

        EReference BASIC_FORM__FORM = (EReference)BASIC_FORM.getEStructuralFeature("form");

        EClass ABSTRACT_FORM = (EClass)eINSTANCE.getEClassifier("AbstractForm");

        EReference ABSTRACT_FORM__MD_FORM = (EReference)ABSTRACT_FORM.getEStructuralFeature("mdForm");

        EReference ABSTRACT_FORM__MODULE = (EReference)ABSTRACT_FORM.getEStructuralFeature("module");
    }
}
