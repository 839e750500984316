// Stand-in for the IDE's debug protocol model: request of setListOfDebugArea.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;

import org.eclipse.emf.common.util.EList;

public class RDBGSetListOfDebugAreaRequest
    extends RDBGRequest
{
    public EList<DebugAreaInfo> getDebugAreaInfo()
    {
        return get("debugAreaInfo");
    }
}
