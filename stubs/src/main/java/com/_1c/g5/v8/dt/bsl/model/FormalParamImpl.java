// Stand-in for the IDE's BSL formal parameter implementation.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.McorePackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

class FormalParamImpl
    extends MinimalEObjectImpl.Container
    implements FormalParam
{
    @Override
    protected EClass eStaticClass()
    {
        return BslPackage.Literals.FORMAL_PARAM;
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
}
