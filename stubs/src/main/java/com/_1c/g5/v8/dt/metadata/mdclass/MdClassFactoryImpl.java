// Stand-in for the IDE's metadata model factory implementation.
package com._1c.g5.v8.dt.metadata.mdclass;

import java.util.UUID;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

class MdClassFactoryImpl
    extends EFactoryImpl
{
    @Override
    public EObject create(EClass eClass)
    {
        switch (eClass.getName())
        {
        case "Configuration":
            return createConfiguration();
        case "CommonModule":
            return createCommonModule();
        case "BasicForm":
            return createBasicForm();
        case "AbstractForm":
            return createAbstractForm();
        default:
            return super.create(eClass);
        }
    }

    @Override
    public Object createFromString(EDataType eDataType, String value)
    {
        if (eDataType.getInstanceClass() == UUID.class)
        {
            return UUID.fromString(value);
        }
        if (eDataType instanceof EEnum)
        {
            // An unknown literal gives a NullPointerException here; EMF-generated factories throw
            // IllegalArgumentException instead.
            return ((EEnum)eDataType).getEEnumLiteralByLiteral(value).getInstance();
        }
        return super.createFromString(eDataType, value);
    }

    public Configuration createConfiguration()
    {
        return new MdObjectImpl.ConfigurationImpl();
    }

    public CommonModule createCommonModule()
    {
        return new MdObjectImpl.CommonModuleImpl();
    }

    public BasicForm createBasicForm()
    {
        return new MdObjectImpl.BasicFormImpl();
    }

    public AbstractForm createAbstractForm()
    {
        return new AbstractFormImpl();
    }
}
