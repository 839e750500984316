package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * A request to evaluate a value path in a stack frame.
 *
 */
public interface IEvaluationRequest
{
    /**
     * The window of the elements of an indexed collection to evaluate.
     */
    final class EvaluationPage
    {
        private final int offset;

        private final int length;

        EvaluationPage(int offset, int length)
        {
            this.offset = offset;
            this.length = length;
        }

        /**
         * @return the index of the first element
         */
        public int getOffset()
        {
            return offset;
        }

        /**
         * @return the number of elements
         */
        public int getLength()
        {
            return length;
        }
    }

    /**
     * @return the UUID of the evaluated expression, may be {@code null}
     */
    UUID getExpressionUuid();

    /**
     * @return the stack frame of the evaluation
     */
    IBslStackFrame getStackFrame();

    /**
     * @return the evaluated value path
     */
    BslValuePath getPath();

    /**
     * @return the view interfaces requested
     */
    List<ViewInterface> getInterfaces();

    /**
     * @return the listener of the result
     */
    IEvaluationListener getEvaluationListener();

    /**
     * @return the maximum size of the text presentation
     */
    int getMaxTextSize();

    /**
     * @return {@code true} if the presentation may be multi-line
     */
    boolean isMultiLine();

    /**
     * @return the page of an indexed collection to evaluate
     */
    Optional<EvaluationPage> getEvaluationPage();
}
