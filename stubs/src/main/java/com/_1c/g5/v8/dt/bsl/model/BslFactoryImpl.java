// Stand-in for the IDE's BSL language model factory implementation.
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

class BslFactoryImpl
    extends EFactoryImpl
    implements BslFactory
{
    @Override
    public EObject create(EClass eClass)
    {
        switch (eClass.getName())
        {
        case "Module":
            return createModule();
        case "Method":
            return createMethod();
        case "FormalParam":
            return createFormalParam();
        default:
            return super.create(eClass);
        }
    }

    @Override
    public Module createModule()
    {
        return new ModuleImpl();
    }

    @Override
    public Method createMethod()
    {
        return new MethodImpl();
    }

    @Override
    public FormalParam createFormalParam()
    {
        return new FormalParamImpl();
    }
}
