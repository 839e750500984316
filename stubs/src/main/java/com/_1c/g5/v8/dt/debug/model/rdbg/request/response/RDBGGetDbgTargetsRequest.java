// Stand-in for the IDE's debug protocol model: request of getDbgTargets, optionally for one debug area.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

public class RDBGGetDbgTargetsRequest
    extends RDBGRequest
{
    public void setDebugAreaName(String value)
    {
        set("debugAreaName", value);
    }
}
