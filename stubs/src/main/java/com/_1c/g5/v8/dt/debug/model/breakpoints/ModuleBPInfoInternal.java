// Stand-in for the IDE's debug protocol model: the line breakpoints of one module.
package com._1c.g5.v8.dt.debug.model.breakpoints;

import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class ModuleBPInfoInternal
    extends ModelObject
{
    public BSLModuleIdInternal getId()
    {
        return get("id");
    }

    public void setId(BSLModuleIdInternal value)
    {
        set("id", value);
    }

    public EList<BPInfo> getBpInfo()
    {
        return get("bpInfo");
    }
}
