// Stand-in for the IDE's form content implementation.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.bsl.model.Module;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

class AbstractFormImpl
    extends MinimalEObjectImpl.Container
    implements AbstractForm
{
    @Override
    protected EClass eStaticClass()
    {
        return MdClassPackage.Literals.ABSTRACT_FORM;
    }

    /**
     * mdForm and module are kept in EMF dynamic settings here, not Java fields.
     */
    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @Override
    public BasicForm getMdForm()
    {
        return (BasicForm)eGet(MdClassPackage.Literals.ABSTRACT_FORM__MD_FORM);
    }

    @Override
    public Module getModule()
    {
        return (Module)eGet(MdClassPackage.Literals.ABSTRACT_FORM__MODULE);
    }
}
