// Stand-in for the IDE's form model (com._1c.g5.v8.dt.metadata.mdclass.AbstractForm): a form's content.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.bsl.model.Module;

import org.eclipse.emf.ecore.EObject;

public interface AbstractForm
    extends EObject
{
    BasicForm getMdForm();

    Module getModule();
}
