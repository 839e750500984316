// Stand-in for the IDE's ExternalPropertyManagerProvider (com._1c.g5.v8.dt.metadata): gives a model's manager.
package com._1c.g5.v8.dt.metadata;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.metadata.mdclass.AbstractForm;

import org.eclipse.emf.ecore.EObject;

public enum ExternalPropertyManagerProvider
{
    INSTANCE;

    // In the stand-in model the only external property is a form's content (AbstractForm) owned by its BasicForm.
    private static final IExternalPropertyManager MANAGER = new IExternalPropertyManager()
    {
        @Override
        public <T> T getOwner(EObject object, Class<T> type)
        {
            Object owner = object instanceof AbstractForm ? ((AbstractForm)object).getMdForm() : null;
            return type.isInstance(owner) ? type.cast(owner) : null;
        }
    };

    public IExternalPropertyManager getExternalPropertyManager(IBmModel model)
    {
        return MANAGER;
    }
}
