// Stand-in for the IDE's debug protocol model: an error that a 1C:Enterprise client asks to show.
package com._1c.g5.v8.dt.debug.model.rte.info;

import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import java.math.BigDecimal;

public class ErrorViewInfoData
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

    public BigDecimal getPosInLine()
    {
        return get("posInLine");
    }

    public void setPosInLine(BigDecimal value)
    {
        set("posInLine", value);
    }

    public String getModuleName()
    {
        return get("moduleName");
    }

    public void setModuleName(String value)
    {
        set("moduleName", value);
    }

    public byte[] getDescr()
    {
        return get("descr");
    }

    public void setDescr(byte[] value)
    {
        set("descr", value);
    }

    public byte[] getLongPresentation()
    {
        return get("longPresentation");
    }

    public void setLongPresentation(byte[] value)
    {
        set("longPresentation", value);
    }
}
