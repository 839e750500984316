// Stand-in for the IDE's metadata model (com._1c.g5.v8.dt.metadata.mdclass.CommonModule).
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.bsl.model.Module;

public interface CommonModule
    extends MdObject
{
    /** The module, a proxy to {@code Module.bsl#/0} beside the .mdo file until resolved. */
    Module getModule();
}
