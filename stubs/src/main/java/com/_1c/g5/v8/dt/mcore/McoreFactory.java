// Stand-in for the IDE's mcore model factory (com._1c.g5.v8.dt.mcore.McoreFactory).
package com._1c.g5.v8.dt.mcore;

import org.eclipse.emf.ecore.EFactory;

public interface McoreFactory
    extends EFactory
{
    McoreFactory eINSTANCE = (McoreFactory)McorePackage.eINSTANCE.getEFactoryInstance();

    ContextDef createContextDef();
}
