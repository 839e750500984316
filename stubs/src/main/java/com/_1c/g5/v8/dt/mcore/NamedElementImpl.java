// Stand-in for the IDE's mcore NamedElement implementation: the name of the BSL elements that have one.
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class NamedElementImpl
    extends MinimalEObjectImpl.Container
    implements NamedElement
{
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
