// Stand-in for the IDE's debug protocol model: answer of getDbgTargets.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class RDBGGetDbgTargetsResponse
    extends ModelObject
{
    public EList<DebugTargetId> getId()
    {
        return get("id");
    }
}
