// Stand-in for the IDE's metadata model factory (com._1c.g5.v8.dt.metadata.mdclass.MdClassFactory).
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.ecore.EFactory;

public interface MdClassFactory
    extends EFactory
{
    MdClassFactory eINSTANCE = (MdClassFactory)MdClassPackage.eINSTANCE.getEFactoryInstance();

    Configuration createConfiguration();

    CommonModule createCommonModule();

    BasicForm createBasicForm();

    AbstractForm createAbstractForm();
}
