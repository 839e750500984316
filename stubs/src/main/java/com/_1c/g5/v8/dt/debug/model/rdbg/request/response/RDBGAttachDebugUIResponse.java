// Stand-in for the IDE's debug protocol model: answer of attachDebugUI.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class RDBGAttachDebugUIResponse
    extends ModelObject
{
    public AttachDebugUIResult getResult()
    {
        return get("result");
    }

    public void setResult(AttachDebugUIResult value)
    {
        set("result", value);
    }
}
