package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Simple usual evaluation chain.
 */
public class EvaluationChain implements IEvaluationChain
{

    private Collection<IEvaluationRequest> requests;
    private IBslStackFrame stackFrame;

    /**
     * The constructor.
     * 
     * @param requests all the evaluation requests participating in the chain.
     */
    public EvaluationChain(IBslStackFrame stackFrame, IEvaluationRequest... requests)
    {

        Preconditions.checkNotNull(stackFrame);
        Preconditions.checkNotNull(requests);
        // An empty chain is rejected here, so every chain starts with at least one request.
        Preconditions.checkArgument(requests.length > 0);

        // it is important that these are not ImmutableLists since it is essential that a chain stays open to
        // late chain request extension
        this.requests = Lists.newArrayList(requests);

        this.stackFrame = stackFrame;
    }

    public IEvaluationChain combine(IEvaluationRequest... requests)
    {
        // DO NOT use ImmutableList here since the list should stay open to extension
        if (requests != null)
        {
            // Null requests are dropped and duplicates are kept. The backing list must stay
            // mutable for this add to work.
            this.requests.addAll(Arrays.stream(requests).filter(Objects::nonNull).collect(Collectors.toList()));
        }
        return this;
    }

    public IEvaluationChain combine(IEvaluationChain... chains)
    {
        if (chains != null)
        {
            // Only the other chains' requests are merged, and this chain's stack frame is kept.
            // Any chain that is not an EvaluationChain fails the cast with ClassCastException.
            requests.addAll(Arrays.stream(chains) //
                .filter(Objects::nonNull) //
                .flatMap(chain -> ((EvaluationChain)chain).requests.stream()) //
                .collect(Collectors.toList()));
        }
        return this;
    }

    public IBslStackFrame getStackFrame()
    {
        return this.stackFrame;
    }

    public int size()
    {
        return requests.size();
    }

    public IEvaluationRequest[] toRequests()
    {
        // Returns a new array, so later combine calls do not change arrays already handed out.
        return this.requests.toArray(new IEvaluationRequest[this.requests.size()]);
    }

}
