// Stand-in for the IDE's debug protocol model: answer of getRDbgAPIVer.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class MiscRDbgGetAPIVerResponse
    extends ModelObject
{
    public String getVersion()
    {
        return get("version");
    }

    public void setVersion(String value)
    {
        set("version", value);
    }
}
