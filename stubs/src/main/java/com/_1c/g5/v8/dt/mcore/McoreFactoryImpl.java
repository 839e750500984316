// Stand-in for the IDE's mcore model factory implementation.
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

class McoreFactoryImpl
    extends EFactoryImpl
    implements McoreFactory
{
    @Override
    public EObject create(EClass eClass)
    {
        if (eClass == McorePackage.Literals.CONTEXT_DEF)
        {
            return createContextDef();
        }
        return super.create(eClass);
    }

    @Override
    public ContextDef createContextDef()
    {
        return new ContextDefImpl();
    }
}
