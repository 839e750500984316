// Stand-in for the IDE's debug protocol model: a request of a debugger UI; alone, for commands with no more data.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class RDBGRequest
    extends ModelObject
{
    public String getInfoBaseAlias()
    {
        return get("infoBaseAlias");
    }

    public void setInfoBaseAlias(String value)
    {
        set("infoBaseAlias", value);
    }

    public void setIdOfDebuggerUI(String value)
    {
        set("idOfDebuggerUI", value);
    }
}
