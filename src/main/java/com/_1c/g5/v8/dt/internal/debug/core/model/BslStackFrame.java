package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.IDebugConstants;
import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugTargetThread;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationJob;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.values.EvaluationState;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Objects;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A frame of the call stack of a suspended runtime debug target. The thread reuses its frames by level across
 * suspensions, re-initializing them with the new stack data.
 *
 */
public class BslStackFrame
    extends RuntimeDebugElement
    implements IBslStackFrame
{
    private static final IBslVariable[] NO_VARIABLES = new IBslVariable[0];

    private final RuntimeDebugTargetThread thread;

    private StackItemViewInfoData data;

    private int level;

    private boolean enabled;

    private IBslVariable[] variables = NO_VARIABLES;

    private EvaluationState variablesState = EvaluationState.NOT_EVALUATED;

    /**
     * Constructor.
     *
     * @param thread the thread of the frame, not {@code null}
     * @param data the stack item, not {@code null}
     * @param level the stack level, 0 for the top frame
     * @param enabled {@code false} for a frame of another stack that is shown but never evaluated
     */
    public BslStackFrame(RuntimeDebugTargetThread thread, StackItemViewInfoData data, int level, boolean enabled)
    {
        super(thread.getDebugTarget());
        this.thread = thread;
        this.data = data;
        this.level = level;
        this.enabled = enabled;
    }

    /**
     * Re-initializes the frame with new stack data. The local variables are kept and re-evaluated at the next request
     * when the frame stays in the same method, otherwise they are dropped.
     *
     * @param data the stack item, not {@code null}
     * @param level the stack level, 0 for the top frame
     * @param enabled {@code false} for a frame that is never evaluated
     */
    void init(StackItemViewInfoData data, int level, boolean enabled)
    {
        synchronized (this)
        {
            if (!EcoreUtil.equals(this.data.getModuleID(), data.getModuleID())
                || !Arrays.equals(this.data.getPresentation(), data.getPresentation()))
            {
                variables = NO_VARIABLES;
            }
            this.data = data;
            this.level = level;
            this.enabled = enabled;
            variablesState = EvaluationState.NOT_EVALUATED;
        }
        fireChangeEvent(DebugEvent.CONTENT);
    }

    @Override
    public IRuntimeDebugTargetThread getThread()
    {
        return thread;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public String getSignature()
    {
        return RuntimePresentationConverter.presentation(data.getPresentation());
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public URI getSource()
    {
        BSLModuleIdInternal moduleId = data.getModuleID();
        if (moduleId == null)
        {
            return null;
        }
        try
        {
            return getDebugTarget().getModuleLocator()
                .getModuleUri(new BslModuleReference(moduleId.getObjectID(), moduleId.getPropertyID(),
                    thread.getDebugTarget().getProject(moduleId)));
        }
        catch (CoreException e)
        {
            DebugCorePlugin.log(e);
            return null;
        }
    }

    /**
     * Returns the local variables known so far; while they are unknown it schedules their evaluation (the debug
     * target must be suspended) and fires a {@link DebugEvent#CHANGE} event when they arrive.
     */
    @Override
    public synchronized IBslVariable[] getVariables()
    {
        if (variablesState == EvaluationState.NOT_EVALUATED && hasVariables() && getDebugTarget().isSuspended())
        {
            variablesState = EvaluationState.EVALUATING;
            new EvaluationJob(this, this::variablesEvaluated).schedule();
        }
        return variables;
    }

    @Override
    public boolean hasVariables()
    {
        return enabled && thread.isSuspended();
    }

    @Override
    public int getLineNumber()
    {
        return data.getLineNo().intValue();
    }

    @Override
    public int getCharStart()
    {
        return -1;
    }

    @Override
    public int getCharEnd()
    {
        return -1;
    }

    @Override
    public String getName()
    {
        return MessageFormat.format(Messages.BslStackFrame_0__line__1, getSignature(), getLineNumber());
    }

    @Override
    public IRegisterGroup[] getRegisterGroups()
    {
        return new IRegisterGroup[0];
    }

    @Override
    public boolean hasRegisterGroups()
    {
        return false;
    }

    @Override
    public boolean canStepInto()
    {
        return thread.canStepInto();
    }

    @Override
    public boolean canStepOver()
    {
        return thread.canStepOver();
    }

    @Override
    public boolean canStepReturn()
    {
        return thread.canStepReturn();
    }

    @Override
    public boolean isStepping()
    {
        return thread.isStepping();
    }

    @Override
    public void stepInto() throws DebugException
    {
        thread.stepInto();
    }

    @Override
    public void stepOver() throws DebugException
    {
        thread.stepOver();
    }

    @Override
    public void stepReturn() throws DebugException
    {
        thread.stepReturn();
    }

    @Override
    public boolean canResume()
    {
        return thread.canResume();
    }

    @Override
    public boolean canSuspend()
    {
        return thread.canSuspend();
    }

    @Override
    public boolean isSuspended()
    {
        return thread.isSuspended();
    }

    @Override
    public void resume() throws DebugException
    {
        thread.resume();
    }

    @Override
    public void suspend() throws DebugException
    {
        thread.suspend();
    }

    @Override
    public boolean canTerminate()
    {
        return thread.canTerminate();
    }

    @Override
    public boolean isTerminated()
    {
        return thread.isTerminated();
    }

    @Override
    public void terminate() throws DebugException
    {
        thread.terminate();
    }

    private void variablesEvaluated(IEvaluationResult result) throws DebugException
    {
        CalculationResultBaseData evaluation = result.getResult();
        if (evaluation == null || evaluation.getCalculationResult() == null)
        {
            synchronized (this)
            {
                variablesState = EvaluationState.NOT_EVALUATED;
            }
            throw new DebugException(DebugCorePlugin.createErrorStatus(Strings.isNullOrEmpty(result.getErrorMessage())
                ? Messages.BslVariable_Cannot_evaluate_value : result.getErrorMessage()));
        }
        IBslVariableFactory factory = getDebugTarget().getVariablesFactory();
        IBslVariable[] evaluated = evaluation.getCalculationResult()
            .getValueOfContextPropInfo()
            .stream()
            .map(property -> factory.createVariable(this, property.getPropInfo(),
                new BslValuePath(property.getPropInfo().getPropName()), property.getValueInfo(),
                IDebugConstants.NULL_UUID))
            .toArray(IBslVariable[]::new);
        IBslVariable[] old;
        IBslVariable[] merged;
        synchronized (this)
        {
            old = variables;
            merged = ReevaluationMerger.merge(old, evaluated);
            variables = merged;
            variablesState = EvaluationState.EVALUATED;
        }
        // the kept old variables are refreshed by their own re-evaluation
        Arrays.stream(merged)
            .filter(variable -> Arrays.stream(old).anyMatch(oldVariable -> oldVariable == variable))
            .map(IBslVariable::reevaluate)
            .filter(Objects::nonNull)
            .reduce((chain, next) -> chain.combine(next))
            .ifPresent(chain -> new EvaluationJob(this, chain).schedule());
        fireChangeEvent(DebugEvent.CONTENT);
    }
}
