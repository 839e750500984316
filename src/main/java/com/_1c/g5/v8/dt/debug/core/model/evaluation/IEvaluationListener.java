package com._1c.g5.v8.dt.debug.core.model.evaluation;

import org.eclipse.debug.core.DebugException;

/**
 * Interface for classes which are interested in results of expressions evaluation.
 */
public interface IEvaluationListener
{

    /**
     * This method is called in case of expression evaluation is complete.
     * 
     * <b>Important.</b> The call of this method is synchronous. The implementer of this interface
     * should be aware about it. It is not allowed to perform long-lasting operations in the
     * implementation of this method. In case of any long operations should be executed, use job or
     * separate thread for it.
     * 
     * @param evaluationResultContainer a container with evaluation result. This container contains
     *        information about expression evaluation result or error which occurred.
     * @throws DebugException the exception
     */
    void evaluationComplete(IEvaluationResult evaluationResultContainer)
        throws DebugException;

}
