// Stand-in for the IDE's BSL Method implementation.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.McorePackage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

class MethodImpl
    extends MinimalEObjectImpl.Container
    implements Method
{
    @Override
    protected EClass eStaticClass()
    {
        return BslPackage.Literals.METHOD;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return (String)eGet(McorePackage.Literals.NAMED_ELEMENT__NAME);
    }

    @Override
    public void setName(String value)
    {
        eSet(McorePackage.Literals.NAMED_ELEMENT__NAME, value);
    }

    @Override
    public boolean isExport()
    {
        return (Boolean)eGet(BslPackage.Literals.METHOD__EXPORT);
    }

    @Override
    public void setExport(boolean value)
    {
        eSet(BslPackage.Literals.METHOD__EXPORT, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<FormalParam> getFormalParams()
    {
        return (EList<FormalParam>)eGet(BslPackage.Literals.METHOD__FORMAL_PARAMS);
    }
}
