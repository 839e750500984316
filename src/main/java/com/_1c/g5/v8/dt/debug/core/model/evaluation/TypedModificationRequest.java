/*
 * Holds the data for setting a value at a path in a stack frame to a given typed value rather than
 * an expression. It also carries the listener to notify and the text size and multi-line options
 * of the reply. It mirrors ModificationRequest: fields are final, and the shorter constructor
 * supplies the default response text size and single-line text.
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
public class TypedModificationRequest<T> implements ITypedModificationRequest<T> {
    
    private final IBslStackFrame stackFrame;
    private final UUID expressionUuid;
    private final BslValuePath path;
    private final T value;
    private final int maxTestSize;
    private final boolean isMultiLine;
    private final IEvaluationListener evaluationListener;
    
    public TypedModificationRequest(IBslStackFrame stackFrame, UUID expressionUuid, BslValuePath path, T value, IEvaluationListener evaluationListener) {
        this(stackFrame, expressionUuid, path, value, IEvaluationConstants.DEFAULT_RESPONSE_TEXT_SIZE, false,
            evaluationListener);
    }
    
    public TypedModificationRequest(IBslStackFrame stackFrame, UUID expressionUuid, BslValuePath path, T value, int maxTestSize, boolean isMultiLine, IEvaluationListener evaluationListener) {
        this.stackFrame = Preconditions.checkNotNull(stackFrame);
        this.expressionUuid = Preconditions.checkNotNull(expressionUuid);
        this.path = Preconditions.checkNotNull(path);
        // The new value is null-checked like the frame, id, path and listener, so a null value
        // cannot be set through this type; a NullPointerException is thrown instead. The size and
        // multi-line flag are stored unchecked.
        this.value = Preconditions.checkNotNull(value);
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

    /**
     * Returns the same instance passed to the constructor, without copying it.
     */
    @Override
    public T getValue() {
        return value;
    }

    @Override
    public IBslStackFrame getStackFrame() {
        return stackFrame;
    }

    @Override
    public IEvaluationListener getEvaluationListener() {
        return evaluationListener;
    }

    @Override
    public int getMaxTextSize() {
        return maxTestSize;
    }

    @Override
    public boolean isMultiLine() {
        return isMultiLine;
    }

}
