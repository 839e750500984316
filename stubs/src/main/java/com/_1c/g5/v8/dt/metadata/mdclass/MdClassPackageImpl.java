// Stand-in for the IDE's metadata model package implementation.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.bsl.model.BslPackage;
import com._1c.g5.v8.dt.mcore.EPackageSupport;

import java.util.UUID;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EcorePackage;

class MdClassPackageImpl
    extends EPackageSupport
    implements MdClassPackage
{
    private static final String MD_PROPERTY = "http://www.1c.ru/v8/dt/metadata/MdProperty";

    MdClassPackageImpl()
    {
        super("mdclass", eNS_URI, new MdClassFactoryImpl());
        EDataType uuid = ecoreFactory.createEDataType();
        uuid.setName("Uuid");
        uuid.setInstanceClass(UUID.class);
        getEClassifiers().add(uuid);
        EClass mdObject = newClass("MdObject", MdObject.class, true);
        newAttribute(mdObject, "uuid", uuid);
        newAttribute(mdObject, "name", EcorePackage.Literals.ESTRING);
        EClass configuration = newClass("Configuration", Configuration.class, false, mdObject);
        newAttribute(configuration, "scriptVariant", newEnum("ScriptVariant", ScriptVariant.values()));
        EClass commonModule = newClass("CommonModule", CommonModule.class, false, mdObject);
        addAnnotation(newReference(commonModule, "module", BslPackage.Literals.MODULE, false, false), MD_PROPERTY,
            new String[] { "id", "01f6e288-381a-4612-b31f-fff249d475a9" });
        EClass basicForm = newClass("BasicForm", BasicForm.class, false, mdObject);
        EClass abstractForm = newClass("AbstractForm", AbstractForm.class, false);
        addAnnotation(newReference(basicForm, "form", abstractForm, false, false), MD_PROPERTY,
            new String[] { "id", "7cc32a93-c79e-482c-b695-24c536fca95e" });
        newReference(abstractForm, "mdForm", basicForm, false, false);
        newReference(abstractForm, "module", BslPackage.Literals.MODULE, false, false);
    }
}
