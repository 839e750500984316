/*
 * Describes one value to evaluate: its path, stack frame, expression id, view interfaces, text
 * size limit, multi-line flag, optional page and listener. Instances are made only through the
 * nested builder, whose setters may be called in any order and repeated, with the last call
 * winning. Build then checks that a frame and an expression id were given and copies the builder's
 * state into final fields. Unset options fall back to the default response text size, single-line
 * text, no page and a null interface list.
 */
package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.IEvaluationConstants;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Evaluation request which uniquely defines the requested value.
 */
public final class EvaluationRequest
    implements IEvaluationRequest
{

    public static EvaluationRequestBuilder builder(BslValuePath path)
    {
        return new EvaluationRequestBuilder(path);
    }

    public static final class EvaluationRequestBuilder
    {
        private final BslValuePath path;
        private IBslStackFrame stackFrame;
        private List<ViewInterface> interfaces;
        /**
         * Default limit used when setMaxTestSize is never called; the request exposes it through
         * getMaxTextSize.
         */
        private int maxTestSize = IEvaluationConstants.DEFAULT_RESPONSE_TEXT_SIZE;
        private boolean isMultiLine = false;
        private EvaluationPage evaluationPage;
        private UUID expressionUuid;
        private IEvaluationListener evaluationListener;

        private EvaluationRequestBuilder(BslValuePath path)
        {
            // The path is the only value checked on creation; a null path throws
            // IllegalArgumentException at once rather than in build.
            Preconditions.checkArgument(path != null);
            this.path = path;
        }

        public EvaluationRequestBuilder setStackFrame(IBslStackFrame stackFrame)
        {
            this.stackFrame = stackFrame;
            return this;
        }

        public EvaluationRequestBuilder setInterface(ViewInterface evaluationInterface)
        {
            // Wraps the one interface in an immutable single-element list, replacing any list
            // given to setInterfaces; List.of throws NullPointerException on a null interface.
            this.interfaces = List.of(evaluationInterface);
            return this;
        }

        public EvaluationRequestBuilder setInterfaces(List<ViewInterface> evaluationInterfaces)
        {
            // Stores the caller's list itself, so later changes to it are seen by requests built
            // from this builder; null is accepted.
            this.interfaces = evaluationInterfaces;
            return this;
        }

        public EvaluationRequestBuilder setMaxTestSize(int maxTestSize)
        {
            this.maxTestSize = maxTestSize;
            return this;
        }

        public EvaluationRequestBuilder setMultiLine(boolean isMultiLine)
        {
            this.isMultiLine = isMultiLine;
            return this;
        }

        public EvaluationRequestBuilder setEvaluationPage(int offset, int length)
        {
            evaluationPage = new EvaluationPage(offset, length);
            return this;
        }

        public EvaluationRequestBuilder setExpressionUuid(UUID expressionUuid)
        {
            this.expressionUuid = expressionUuid;
            return this;
        }

        public EvaluationRequestBuilder setEvaluationListener(IEvaluationListener evaluationListener)
        {
            this.evaluationListener = evaluationListener;
            return this;
        }

        /**
         * Interfaces, page and listener may still be null here, since only the frame and the id
         * are required. The builder can be reused, and each build gives a new request from its
         * current values.
         */
        public IEvaluationRequest build()
        {
            Preconditions.checkArgument(stackFrame != null);
            Preconditions.checkArgument(expressionUuid != null);
            return new EvaluationRequest(this);
        }
    }

    private final BslValuePath path;
    private final IBslStackFrame stackFrame;
    private final List<ViewInterface> interfaces;
    private final int maxTestSize;
    private final boolean isMultiLine;
    private final EvaluationPage evaluationPage;
    private final UUID expressionUuid;
    private final IEvaluationListener evaluationListener;

    /**
     *
     * @param builder - request builder with pre-checked mandatory parameters
     */
    private EvaluationRequest(EvaluationRequestBuilder builder)
    {
        this.path = builder.path;
        this.stackFrame = builder.stackFrame;
        this.interfaces = builder.interfaces;
        this.maxTestSize = builder.maxTestSize;
        this.isMultiLine = builder.isMultiLine;
        this.evaluationPage = builder.evaluationPage;
        this.expressionUuid = builder.expressionUuid;
        this.evaluationListener = builder.evaluationListener;
    }

    @Override
    public UUID getExpressionUuid()
    {
        return expressionUuid;
    }

    @Override
    public IBslStackFrame getStackFrame()
    {
        return stackFrame;
    }

    @Override
    public BslValuePath getPath()
    {
        return path;
    }

    @Override
    public List<ViewInterface> getInterfaces()
    {
        // Returns null when neither setInterface nor setInterfaces was called on the builder.
        return interfaces;
    }

    @Override
    public IEvaluationListener getEvaluationListener()
    {
        return evaluationListener;
    }

    @Override
    public int getMaxTextSize()
    {
        return maxTestSize;
    }

    @Override
    public boolean isMultiLine()
    {
        return isMultiLine;
    }

    @Override
    public Optional<EvaluationPage> getEvaluationPage()
    {
        // Empty unless setEvaluationPage was called on the builder.
        return Optional.ofNullable(evaluationPage);
    }
}
