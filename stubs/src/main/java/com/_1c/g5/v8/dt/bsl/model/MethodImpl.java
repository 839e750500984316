// Stand-in for the IDE's BSL Method implementation.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElementImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

class MethodImpl
    extends NamedElementImpl
    implements Method
{
    @Override
    protected EClass eStaticClass()
    {
        return BslPackage.Literals.METHOD;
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
