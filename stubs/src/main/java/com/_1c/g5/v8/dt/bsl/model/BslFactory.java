// Stand-in for the IDE's BSL language model factory (com._1c.g5.v8.dt.bsl.model.BslFactory).
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.ecore.EFactory;

public interface BslFactory
    extends EFactory
{
    BslFactory eINSTANCE = (BslFactory)BslPackage.eINSTANCE.getEFactoryInstance();

    Module createModule();

    Method createMethod();

    FormalParam createFormalParam();
}
