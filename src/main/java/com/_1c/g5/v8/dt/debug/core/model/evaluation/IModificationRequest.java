package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;

import java.util.UUID;

/**
 * The request that contains the data to modify an expression.
 */
public interface IModificationRequest
{

    /**
     * @return the request UUID
     */
    UUID getExpressionUuid();
    
    /**
     * @return the value path
     */
    BslValuePath getPath();

    /**
     * @return expression.
     */
    String getExpression();

    /**
     * Gets the stack frame to run this evaluation against.
     *
     * @return the stack frame.
     */
    IBslStackFrame getStackFrame();
    
    /**
     * Gets the listener to be notified when evaluation is complete.
     *
     * @return the listener
     */
    IEvaluationListener getEvaluationListener();

    /**
     * @return the maximum test size of the value.
     */
    int getMaxTextSize();

    /**
     * @return whether text contains new lines that should be preserved.
     */
    boolean isMultiLine();

}
