/*
 * Runs debugger evaluation in a background job against the evaluation engine of the stack frame's
 * debug target. The constructor used decides the work. A chain is evaluated as one batch, and a
 * single request is evaluated on its own. With neither, the variables of the frame are evaluated
 * and reported to the listener, which may be null. Every public constructor passes through the
 * private one, which rejects a null frame and marks the job as a system job.
 */
package com._1c.g5.v8.dt.debug.core.model.evaluation;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.IEvaluationConstants;
import com.google.common.base.Preconditions;

import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;

/**
 * Job for performing variables / expression evaluation requests.
 */
public final class EvaluationJob
    extends Job
{

    private final IBslStackFrame stackFrame;
    private IEvaluationChain chain;
    private IEvaluationRequest request;
    private IEvaluationListener evaluationListener;
    
    /**
     * Constructor.
     *
     * @param stackFrame the stack frame
     */
    public EvaluationJob(IBslStackFrame stackFrame, UUID expressionUuid, BslValuePath path, ViewInterface evaluationInterface, IEvaluationListener evaluationListener)
    {
        this(EvaluationRequest.builder(path)
            .setStackFrame(stackFrame)
            .setExpressionUuid(expressionUuid)
            .setInterface(evaluationInterface)
                .setMaxTestSize(IEvaluationConstants.DEFAULT_RESPONSE_TEXT_SIZE)
                .setMultiLine(false)
            .setEvaluationListener(evaluationListener)
                .build());
    }
    
    public EvaluationJob(IEvaluationRequest request)
    {
        // The job's frame is taken from the request itself, and a null request throws
        // NullPointerException here, before the private constructor runs.
        this(request.getStackFrame());
        this.request = request;
    }
    
    /**
     * Constructor.
     *
     * @param stackFrame the stack frame
     */
    public EvaluationJob(IBslStackFrame stackFrame, IEvaluationChain chain)
    {
        // The chain's own frame is not consulted; the frame given here supplies both the engine
        // and the runtime debug target id used in run.
        this(stackFrame);
        this.chain = chain;
    }

    /**
     * Constructor.
     *
     */
    public EvaluationJob(IBslStackFrame stackFrame, IEvaluationListener evaluationListener)
    {
        this(stackFrame);
        this.evaluationListener = evaluationListener;
    }

    private EvaluationJob(IBslStackFrame stackFrame)
    {
        super("Debug Evaluation job"); //$NON-NLS-1$
        Preconditions.checkNotNull(stackFrame);
        this.stackFrame = stackFrame;
        this.setUser(false);
        this.setSystem(true);
    }

    /**
     * Uses the engine as the job family, so all evaluation jobs of one debug target can be found,
     * joined or cancelled through the job manager by passing that engine.
     */
    @Override
    public boolean belongsTo(Object family)
    {
        if (family == this.getEngine())
        {
            return true;
        }
        return false;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        // Cancellation is checked only before work starts; once the engine call begins, the
        // monitor is not consulted again.
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }
        try
        {
            
            // A chain takes precedence over a request, and a job built with only a listener, or
            // with a null chain, falls through to variable evaluation.
            if(chain != null)
            {
                getEngine().evaluateExpressions(this.chain, 
                    this.stackFrame.getThread().getRuntimeDebugTarget());
            }
            else if(request != null)
            {
                getEngine().evaluateExpression(this.request);    
            }
            else
            {
                getEngine().evaluateVariables(stackFrame, evaluationListener);
            }
            
        }
        catch (DebugException e)
        {
            // Failures are only logged and the job still returns OK, so the job status never
            // signals an evaluation failure.
            DebugCorePlugin.log(e);
        }
        return Status.OK_STATUS;
    }

    private IEvaluationEngine getEngine()
    {
        return this.stackFrame.getDebugTarget().getEvaluationEngine();
    }

}
