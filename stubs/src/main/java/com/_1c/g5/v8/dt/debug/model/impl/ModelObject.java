// Stand-in for the IDE's debug protocol model: the base of its classes, whose features are dynamic settings of the
// class's EClass.
package com._1c.g5.v8.dt.debug.model.impl;

import java.util.StringJoiner;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class ModelObject
    extends MinimalEObjectImpl.Container
{
    @Override
    protected EClass eStaticClass()
    {
        return ModelPackageImpl.classOf(getClass());
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @SuppressWarnings("unchecked")
    protected <T> T get(String feature)
    {
        return (T)eGet(eClass().getEStructuralFeature(feature));
    }

    protected void set(String feature, Object value)
    {
        eSet(eClass().getEStructuralFeature(feature), value);
    }

    @Override
    public String toString()
    {
        StringJoiner result = new StringJoiner(", ", eClass().getName() + '[', "]");
        for (EAttribute attribute : eClass().getEAllAttributes())
        {
            if (eIsSet(attribute))
            {
                result.add(attribute.getName() + '=' + eGet(attribute));
            }
        }
        return result.toString();
    }
}
