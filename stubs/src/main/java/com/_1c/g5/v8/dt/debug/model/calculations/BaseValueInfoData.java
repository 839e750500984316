// Stand-in for the IDE's debug protocol model: a computed value: type, presentation, kind flags and primitive value.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import java.math.BigDecimal;
import javax.xml.datatype.XMLGregorianCalendar;

public class BaseValueInfoData
    extends ModelObject
{
    public int getTypeCode()
    {
        return get("typeCode");
    }

    public void setTypeCode(int value)
    {
        set("typeCode", value);
    }

    public String getTypeName()
    {
        return get("typeName");
    }

    public void setTypeName(String value)
    {
        set("typeName", value);
    }

    public byte[] getPres()
    {
        return get("pres");
    }

    public void setPres(byte[] value)
    {
        set("pres", value);
    }

    public Boolean getIsExpandable()
    {
        return get("isExpandable");
    }

    public void setIsExpandable(boolean value)
    {
        set("isExpandable", value);
    }

    public Boolean getIsSupportIContext()
    {
        return get("isSupportIContext");
    }

    public void setIsSupportIContext(boolean value)
    {
        set("isSupportIContext", value);
    }

    public Boolean getIsIIndexedCollectionRO()
    {
        return get("isIIndexedCollectionRO");
    }

    public void setIsIIndexedCollectionRO(boolean value)
    {
        set("isIIndexedCollectionRO", value);
    }

    public Boolean getIsSupportIEnumValue()
    {
        return get("isSupportIEnumValue");
    }

    public void setIsSupportIEnumValue(boolean value)
    {
        set("isSupportIEnumValue", value);
    }

    public int getCollectionSize()
    {
        return get("collectionSize");
    }

    public void setCollectionSize(int value)
    {
        set("collectionSize", value);
    }

    public Boolean getValueBoolean()
    {
        return get("valueBoolean");
    }

    public void setValueBoolean(boolean value)
    {
        set("valueBoolean", value);
    }

    public BigDecimal getValueDecimal()
    {
        return get("valueDecimal");
    }

    public void setValueDecimal(BigDecimal value)
    {
        set("valueDecimal", value);
    }

    public byte[] getValueString()
    {
        return get("valueString");
    }

    public void setValueString(byte[] value)
    {
        set("valueString", value);
    }

    public XMLGregorianCalendar getValueDateTime()
    {
        return get("valueDateTime");
    }

    public void setValueDateTime(XMLGregorianCalendar value)
    {
        set("valueDateTime", value);
    }
}
