// Stand-in helper without an IDE counterpart: builds the stand-in EMF packages (mcore, bsl, mdclass).
package com._1c.g5.v8.dt.mcore;

import java.util.List;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Base of the stand-in packages: registers the package under its nsURI and creates its classifiers.
 * The model objects keep their feature values in EMF's dynamic settings (reflective feature delegation).
 */
public abstract class EPackageSupport
    extends EPackageImpl
{
    protected EPackageSupport(String name, String nsUri, EFactory factory)
    {
        super(nsUri, factory);
        setName(name);
        setNsPrefix(name);
        setNsURI(nsUri);
        createResource(nsUri);
    }

    protected EClass newClass(String name, Class<?> type, boolean isAbstract, EClass... superTypes)
    {
        EClass result = ecoreFactory.createEClass();
        result.setName(name);
        result.setInstanceClass(type);
        result.setAbstract(isAbstract);
        result.getESuperTypes().addAll(List.of(superTypes));
        getEClassifiers().add(result);
        return result;
    }

    protected EAttribute newAttribute(EClass owner, String name, EClassifier type)
    {
        EAttribute result = ecoreFactory.createEAttribute();
        result.setName(name);
        result.setEType(type);
        owner.getEStructuralFeatures().add(result);
        return result;
    }

    protected EReference newReference(EClass owner, String name, EClass type, boolean containment, boolean many)
    {
        EReference result = ecoreFactory.createEReference();
        result.setName(name);
        result.setEType(type);
        result.setContainment(containment);
        result.setUpperBound(many ? ETypedElement.UNBOUNDED_MULTIPLICITY : 1);
        owner.getEStructuralFeatures().add(result);
        return result;
    }

    protected EEnum newEnum(String name, Enumerator[] values)
    {
        EEnum result = ecoreFactory.createEEnum();
        result.setName(name);
        result.setInstanceClass(values[0].getClass());
        for (Enumerator value : values)
        {
            EEnumLiteral literal = ecoreFactory.createEEnumLiteral();
            literal.setName(value.getName());
            literal.setLiteral(value.getLiteral());
            literal.setValue(value.getValue());
            literal.setInstance(value);
            result.getELiterals().add(literal);
        }
        getEClassifiers().add(result);
        return result;
    }
}
