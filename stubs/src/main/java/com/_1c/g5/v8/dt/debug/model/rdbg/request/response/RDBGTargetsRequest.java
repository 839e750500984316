// Stand-in for the IDE's debug protocol model: request on debug targets (attach/detach, terminate, restart).
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;

import org.eclipse.emf.common.util.EList;

public class RDBGTargetsRequest
    extends RDBGRequest
{
    public boolean isAttach()
    {
        return get("attach");
    }

    public void setAttach(boolean value)
    {
        set("attach", value);
    }

    public EList<DebugTargetId> getTargetID()
    {
        return get("targetID");
    }
}
