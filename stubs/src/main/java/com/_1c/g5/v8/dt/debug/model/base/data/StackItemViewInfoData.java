// Stand-in for the IDE's debug protocol model: one call stack item: module, 1-based line and presentation.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import java.math.BigDecimal;

public class StackItemViewInfoData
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

    public byte[] getPresentation()
    {
        return get("presentation");
    }

    public void setPresentation(byte[] value)
    {
        set("presentation", value);
    }
}
