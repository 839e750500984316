// Stand-in for the IDE's mcore ContextDef implementation.
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

class ContextDefImpl
    extends MinimalEObjectImpl.Container
    implements ContextDef
{
    @Override
    protected EClass eStaticClass()
    {
        return McorePackage.Literals.CONTEXT_DEF;
    }

    /**
     * Methods is kept in EMF dynamic settings here, not a Java field.
     */
    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public EList<NamedElement> getMethods()
    {
        return (EList<NamedElement>)eGet(McorePackage.Literals.CONTEXT_DEF__METHODS);
    }
}
