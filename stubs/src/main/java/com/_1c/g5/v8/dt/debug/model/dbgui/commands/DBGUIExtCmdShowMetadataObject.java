// Stand-in for the IDE's debug protocol model: event: a 1C:Enterprise client asks to show a metadata object.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

public class DBGUIExtCmdShowMetadataObject
    extends DBGUIExtCmdInfoBase
{
    public DBGUIExtCmdShowMetadataObject()
    {
        super(DbguiExtCmds.SHOW_METADATA_OBJECT);
    }

    public String getMetadataObjectName()
    {
        return get("metadataObjectName");
    }

    public void setMetadataObjectName(String value)
    {
        set("metadataObjectName", value);
    }
}
