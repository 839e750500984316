package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;

/**
 * An evaluation chain combines several requests for expression evaluation, which are related
 * in a specific way
 *
 *
 */
public interface IEvaluationChain
{

    /**
     * Adds the specified requests to this chain.
     * 
     * @param requests the requests to be added
     * @return this chain
     */
    IEvaluationChain combine(IEvaluationRequest... requests);

    /**
     * Adds all the requests of the specified chains to this chain.
     * 
     * @param chains the chains which requests should be added
     * @return this chain
     */
    IEvaluationChain combine(IEvaluationChain... chains);

    /**
     * Gets the stack frame to run this evaluation against.
     *
     * @return the stack frame.
     */
    IBslStackFrame getStackFrame();

    /**
     * Gest the size of this evaluation chain.
     * 
     * @return the evaluation chain size
     */
    int size();

    /**
     * Transforms this chain into array of chain requests. Useful when evaluation engine does not
     * do anything with the chain, but all the requests should be evaluated independently.
     * 
     * @return an array
     */
    IEvaluationRequest[] toRequests();
}
