// Stand-in for the IDE's debug protocol model: a path item of an expression: the expression, a property or an index.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class CalculationItem
    extends ModelObject
{
    public CalculationItemType getItemType()
    {
        return get("itemType");
    }

    public void setItemType(CalculationItemType value)
    {
        set("itemType", value);
    }

    public String getText()
    {
        return get("text");
    }

    public void setText(String value)
    {
        set("text", value);
    }

    public int getIndex()
    {
        return get("index");
    }

    public void setIndex(int value)
    {
        set("index", value);
    }
}
