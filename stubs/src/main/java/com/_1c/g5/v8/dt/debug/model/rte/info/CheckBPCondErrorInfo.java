// Stand-in for the IDE's debug protocol model: an error in the condition of a line breakpoint.
package com._1c.g5.v8.dt.debug.model.rte.info;

import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import java.math.BigDecimal;

public class CheckBPCondErrorInfo
    extends ModelObject
{
    public BSLModuleIdInternal getModuleID()
    {
        return get("moduleID");
    }

    public void setModuleID(BSLModuleIdInternal value)
    {
        set("moduleID", value);
    }

    public BigDecimal getLineNo()
    {
        return get("lineNo");
    }

    public void setLineNo(BigDecimal value)
    {
        set("lineNo", value);
    }

    public GenericException getException()
    {
        return get("exception");
    }

    public void setException(GenericException value)
    {
        set("exception", value);
    }
}
