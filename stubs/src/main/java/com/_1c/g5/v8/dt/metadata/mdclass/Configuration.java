// Stand-in for the IDE's metadata model (com._1c.g5.v8.dt.metadata.mdclass.Configuration).
package com._1c.g5.v8.dt.metadata.mdclass;

public interface Configuration
    extends MdObject
{
    /** The script variant, {@link ScriptVariant#ENGLISH} when the .mdo does not say. */
    ScriptVariant getScriptVariant();
}
