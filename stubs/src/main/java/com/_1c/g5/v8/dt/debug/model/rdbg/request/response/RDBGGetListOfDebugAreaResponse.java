// Stand-in for the IDE's debug protocol model: answer of getListOfDebugArea.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class RDBGGetListOfDebugAreaResponse
    extends ModelObject
{
    public EList<DebugAreaInfo> getDebugAreaInfo()
    {
        return get("debugAreaInfo");
    }
}
