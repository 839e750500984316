// Stand-in for the IDE's debug protocol model: request of setMeasureMode: the measure session id, none = off.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

public class RDBGSetMeasureModeRequest
    extends RDBGRequest
{
    public String getMeasureModeSeanceID()
    {
        return get("measureModeSeanceID");
    }

    public void setMeasureModeSeanceID(String value)
    {
        set("measureModeSeanceID", value);
    }
}
