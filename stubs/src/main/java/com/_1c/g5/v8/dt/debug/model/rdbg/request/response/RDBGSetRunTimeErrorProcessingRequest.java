// Stand-in for the IDE's debug protocol model: request of setBreakOnRTE.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import org.eclipse.emf.common.util.EList;

public class RDBGSetRunTimeErrorProcessingRequest
    extends RDBGRequest
{
    public boolean isStopOnErrors()
    {
        return get("stopOnErrors");
    }

    public void setStopOnErrors(boolean value)
    {
        set("stopOnErrors", value);
    }

    public EList<String> getStrTemplate()
    {
        return get("strTemplate");
    }
}
