// Stand-in for the IDE's metadata object implementations (MdObject and its subclasses, nested).
package com._1c.g5.v8.dt.metadata.mdclass;

import java.util.UUID;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

abstract class MdObjectImpl
    extends MinimalEObjectImpl.Container
    implements MdObject
{
    /**
     * uuid, name and the subclasses' features are kept in EMF dynamic settings here, not Java
     * fields.
     */
    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    @Override
    public UUID getUuid()
    {
        return (UUID)eGet(MdClassPackage.Literals.MD_OBJECT__UUID);
    }

    @Override
    public String getName()
    {
        return (String)eGet(MdClassPackage.Literals.MD_OBJECT__NAME);
    }

    static class ConfigurationImpl
        extends MdObjectImpl
        implements Configuration
    {
        @Override
        protected EClass eStaticClass()
        {
            return MdClassPackage.Literals.CONFIGURATION;
        }

        @Override
        public ScriptVariant getScriptVariant()
        {
            return (ScriptVariant)eGet(MdClassPackage.Literals.CONFIGURATION__SCRIPT_VARIANT);
        }
    }

    static class CommonModuleImpl
        extends MdObjectImpl
        implements CommonModule
    {
        @Override
        protected EClass eStaticClass()
        {
            return MdClassPackage.Literals.COMMON_MODULE;
        }
    }

    static class BasicFormImpl
        extends MdObjectImpl
        implements BasicForm
    {
        @Override
        protected EClass eStaticClass()
        {
            return MdClassPackage.Literals.BASIC_FORM;
        }

        @Override
        public AbstractForm getForm()
        {
            return (AbstractForm)eGet(MdClassPackage.Literals.BASIC_FORM__FORM);
        }
    }
}
