// Stand-in for the IDE's debug protocol model: one expression to evaluate, with its frame, path, ids and options.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class CalculationSourceDataStorage
    extends ModelObject
{
    public int getStackLevel()
    {
        return get("stackLevel");
    }

    public void setStackLevel(int value)
    {
        set("stackLevel", value);
    }

    public void setExpressionID(String value)
    {
        set("expressionID", value);
    }

    public String getExpressionResultID()
    {
        return get("expressionResultID");
    }

    public void setExpressionResultID(String value)
    {
        set("expressionResultID", value);
    }

    public EList<CalculationItem> getCalcItem()
    {
        return get("calcItem");
    }

    public EList<ViewInterface> getInterfaces()
    {
        return get("interfaces");
    }

    public int getStartIndex()
    {
        return get("startIndex");
    }

    public void setStartIndex(int value)
    {
        set("startIndex", value);
    }

    public int getPageSize()
    {
        return get("pageSize");
    }

    public void setPageSize(int value)
    {
        set("pageSize", value);
    }

    public int getMaxTextSize()
    {
        return get("maxTextSize");
    }

    public void setMaxTextSize(int value)
    {
        set("maxTextSize", value);
    }

    public void setMultiLine(boolean value)
    {
        set("multiLine", value);
    }
}
