// Stand-in for the IDE's metadata model (com._1c.g5.v8.dt.metadata.mdclass.BasicForm): a form's metadata object.
package com._1c.g5.v8.dt.metadata.mdclass;

public interface BasicForm
    extends MdObject
{
    AbstractForm getForm();
}
