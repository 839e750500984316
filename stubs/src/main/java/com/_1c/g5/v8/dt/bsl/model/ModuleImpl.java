// Stand-in for the IDE's BSL Module implementation.
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

class ModuleImpl
    extends MinimalEObjectImpl.Container
    implements Module
{
    @Override
    protected EClass eStaticClass()
    {
        return BslPackage.Literals.MODULE;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<Method> getMethods()
    {
        return (EList<Method>)eGet(BslPackage.Literals.MODULE__METHODS);
    }

    @Override
    public EObject getOwner()
    {
        return (EObject)eGet(BslPackage.Literals.MODULE__OWNER);
    }

    @Override
    public void setOwner(EObject value)
    {
        eSet(BslPackage.Literals.MODULE__OWNER, value);
    }

    @Override
    public void setModuleType(ModuleType value)
    {
        eSet(BslPackage.Literals.MODULE__MODULE_TYPE, value);
    }
}
