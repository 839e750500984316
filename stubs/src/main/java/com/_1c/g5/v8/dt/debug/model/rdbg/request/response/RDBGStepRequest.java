// Stand-in for the IDE's debug protocol model: request of step.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DebugStepAction;

public class RDBGStepRequest
    extends RDBGTargetRequest
{
    public DebugStepAction getAction()
    {
        return get("action");
    }

    public void setAction(DebugStepAction value)
    {
        set("action", value);
    }
}
