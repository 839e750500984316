// Stand-in for the IDE's debug protocol model: request of setBreakpoints: the whole set of line breakpoints.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.breakpoints.ModuleBPInfoInternal;

import org.eclipse.emf.common.util.EList;

public class RDBGSetBreakpointsRequest
    extends RDBGRequest
{
    public EList<ModuleBPInfoInternal> getModuleBPInfo()
    {
        return get("moduleBPInfo");
    }
}
