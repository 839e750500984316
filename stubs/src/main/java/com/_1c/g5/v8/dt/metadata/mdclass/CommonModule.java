// Stand-in for the IDE's metadata model (com._1c.g5.v8.dt.metadata.mdclass.CommonModule).
package com._1c.g5.v8.dt.metadata.mdclass;

public interface CommonModule
    extends MdObject
{
}
