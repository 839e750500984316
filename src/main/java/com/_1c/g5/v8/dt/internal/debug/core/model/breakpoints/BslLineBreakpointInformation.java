package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com.google.common.base.Preconditions;

/**
 * BSL line breakpoint representation.
 * 
 * <p>
 * Consists of a line number and, optionally, condition.
 * 
 *
 */
public class BslLineBreakpointInformation
{

    private final int lineNumber;
    private final String condition;

    /**
     * Constructor.
     * 
     * @param lineNumber line number this breakpoint is set on, not negative
     * @param condition breakpoint condition, may be {@code null}
     */
    public BslLineBreakpointInformation(int lineNumber, String condition)
    {
        Preconditions.checkArgument(lineNumber >= 0);

        this.lineNumber = lineNumber;
        this.condition = condition;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }
    
    public String getCondition()
    {
        return condition;
    }

}
