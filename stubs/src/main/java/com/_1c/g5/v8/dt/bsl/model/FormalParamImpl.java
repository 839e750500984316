// Stand-in for the IDE's BSL formal parameter implementation.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElementImpl;

import org.eclipse.emf.ecore.EClass;

class FormalParamImpl
    extends NamedElementImpl
    implements FormalParam
{
    @Override
    protected EClass eStaticClass()
    {
        return BslPackage.Literals.FORMAL_PARAM;
    }
}
