// Stand-in for the IDE's debug protocol model: request of setAutoAttachSettings.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;

import org.eclipse.emf.common.util.EList;

public class RDBGSetAutoAttachSettingsRequest
    extends RDBGRequest
{
    public EList<DebugTargetType> getTargetType()
    {
        return get("targetType");
    }

    public EList<String> getAreaName()
    {
        return get("areaName");
    }
}
