/*
 * Holds the data for changing a value at a path in a stack frame to the result of an expression.
 * It also carries the listener to notify and the text size and multi-line options of the reply.
 * Fields are final and set once, and the shorter constructor fills in the default response text
 * size and single-line text.
 */
package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.IEvaluationConstants;
import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * Modification request based on value path location
 */
public class ModificationRequest implements IModificationRequest {
    
    private final IBslStackFrame stackFrame;
    private final UUID expressionUuid;
    private final BslValuePath path;
    private final String expression;
    private final int maxTestSize;
    private final boolean isMultiLine;
    private final IEvaluationListener evaluationListener;
    
    public ModificationRequest(IBslStackFrame stackFrame, UUID expressionUuid, BslValuePath path, String expression, IEvaluationListener evaluationListener) {
        this(stackFrame, expressionUuid, path, expression, IEvaluationConstants.DEFAULT_RESPONSE_TEXT_SIZE, false,
            evaluationListener);
    }
    
    public ModificationRequest(IBslStackFrame stackFrame, UUID expressionUuid, BslValuePath path, String expression, int maxTestSize, boolean isMultiLine, IEvaluationListener evaluationListener) {
        // Every reference argument, the listener included, must be non-null.
        // Preconditions.checkNotNull throws NullPointerException on null and otherwise returns the
        // value, so no request holds a null. The size limit is stored unchecked, even when zero or
        // negative.
        this.stackFrame = Preconditions.checkNotNull(stackFrame);
        this.expressionUuid = Preconditions.checkNotNull(expressionUuid);
        this.path = Preconditions.checkNotNull(path);
        this.expression = Preconditions.checkNotNull(expression);
        this.evaluationListener = Preconditions.checkNotNull(evaluationListener);
        this.maxTestSize = maxTestSize;
        this.isMultiLine = isMultiLine;        
    }
    
    @Override
    public UUID getExpressionUuid() {
        return expressionUuid;
    }

    @Override
    public BslValuePath getPath() {
        return path;
    }

    @Override
    public String getExpression() {
        return expression;
    }

    @Override
    public IBslStackFrame getStackFrame() {
        return stackFrame;
    }

    @Override
    public IEvaluationListener getEvaluationListener() {
        return evaluationListener;
    }

    /**
     * Returns the limit given to the constructor, or the default response text size when the
     * shorter constructor was used.
     */
    @Override
    public int getMaxTextSize() {
        return maxTestSize;
    }

    @Override
    public boolean isMultiLine() {
        return isMultiLine;
    }

}
