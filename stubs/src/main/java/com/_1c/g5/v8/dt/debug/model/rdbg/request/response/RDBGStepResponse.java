// Stand-in for the IDE's debug protocol model: answer of step.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class RDBGStepResponse
    extends ModelObject
{
    public EList<DbgTargetStateInfo> getItem()
    {
        return get("item");
    }
}
