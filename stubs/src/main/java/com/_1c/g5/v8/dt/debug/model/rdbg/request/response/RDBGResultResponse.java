// Stand-in for the IDE's debug protocol model: a yes/no answer (detachDebugUI, startUpdateIB, finishUpdateIB).
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class RDBGResultResponse
    extends ModelObject
{
    public boolean isResult()
    {
        return get("result");
    }

    public void setResult(boolean value)
    {
        set("result", value);
    }
}
