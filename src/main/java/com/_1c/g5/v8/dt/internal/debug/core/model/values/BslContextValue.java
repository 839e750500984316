/*
 * Models a debugger value that exposes named properties, and loads, caches and refreshes those
 * properties as variables. The state starts as NOT_EVALUATED (constructor without properties) or
 * EVALUATED (constructor with properties) and moves through EVALUATING to EVALUATED. getVariables
 * and evaluate request the CONTEXT view for this value's path; their listener stores the result
 * value, builds sorted variables and notifies state listeners. reevaluate works only once
 * evaluated and builds a chain that merges fresh variables into the cached ones and includes the
 * children's reevaluation. Every listener throws DebugException when the result holds no data.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultObjData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.ReevaluationMerger;
import com.google.common.base.Preconditions;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

public class BslContextValue
    extends BslValue
    implements IBslValue
{

    public BslContextValue(IBslStackFrame stackFrame,
        BslValuePath path,
        UUID parentUuid,
        BaseValueInfoData valueInfo,
        IBslValueStateChangeListener valueChangeListener)
    {
        super(stackFrame, path, parentUuid, valueInfo, valueChangeListener);
        // Instances are only for values whose info reports context support. The check comes after
        // super, and a null flag fails with NullPointerException on unboxing.
        Preconditions.checkArgument(valueInfo.getIsSupportIContext().booleanValue(),
            "%s can be created only for contenxt value", //$NON-NLS-1$
            getClass());
        contextVariablesState = EvaluationState.NOT_EVALUATED;
    }

    public BslContextValue(IBslStackFrame stackFrame,
        BslValuePath path,
        UUID parentUuid,
        BaseValueInfoData valueInfo,
        List<CalculationResultContextPropertyInfo> properties, IBslValueStateChangeListener valueChangeListener, boolean isIndexedElementValue)
    {
        super(stackFrame, path, parentUuid, valueInfo, properties, valueChangeListener, isIndexedElementValue);
        Preconditions.checkArgument(valueInfo.getIsSupportIContext().booleanValue(),
            "%s can be created only for contenxt value", //$NON-NLS-1$
            getClass());

        // Properties are supplied up front, so the value starts as evaluated and evaluate() does
        // nothing for it.
        contextVariablesState = EvaluationState.EVALUATED;
    }

    @Override
    public IBslVariable[] getVariables() throws DebugException
    {
        // Sends the CONTEXT request unless the value is already evaluated. The method then returns
        // contextVariables as held when evaluate returns, which is filled only once the listener
        // has run.
        if (isNotEvaluatedOrEvaluating(contextVariablesState))
        {
            contextVariablesState = EvaluationState.EVALUATING;
            evaluate(getPath(), ViewInterface.CONTEXT, result -> {
                CalculationResultBaseData evalulation = result.getResult();
                if (evalulation != null)
                {
                    value = evalulation.getResultValueInfo();
                        // Sets the variables and the EVALUATED state under the same lock that
                        // evaluate() uses, then notifies listeners.
                        synchronized (this)
                        {
                            contextVariables = getVariables(evalulation);
                            contextVariablesState = EvaluationState.EVALUATED;
                            valueStateChanged();
                        }
                    return;
                }

                // Reached only when the result is null; the message includes this value's current
                // value string.
                throw new DebugException(
                    DebugCorePlugin.createErrorStatus(MessageFormat.format(
                        Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0, getValueString())));
            });
        }
        return contextVariables;
    }

    @Override
    public void evaluate() throws DebugException
    {
        // The unsynchronized first check keeps the already-evaluated path lock-free. The second
        // check inside the lock ensures only one thread moves NOT_EVALUATED to EVALUATING and
        // sends the request.
        if (contextVariablesState == EvaluationState.NOT_EVALUATED)
        {
            synchronized (this)
            {
                if (contextVariablesState == EvaluationState.NOT_EVALUATED)
                {
                    contextVariablesState = EvaluationState.EVALUATING;
                    valueStateChanged();

                    evaluate(getPath(), ViewInterface.CONTEXT, result -> {
                        CalculationResultBaseData evalulation = result.getResult();
                        if (evalulation != null)
                        {
                            value = evalulation.getResultValueInfo();
                            // Unlike getVariables, this path also refreshes the presentation from
                            // the new value before the variables are built.
                            updatePresentation(value);
                            synchronized (this)
                            {

                                contextVariables = getVariables(evalulation);
                                contextVariablesState = EvaluationState.EVALUATED;
                                valueStateChanged();
                            }

                            return;
                        }

                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                            getValueString())));
                    });
                }
            }
        }
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        // Returns null when not yet evaluated, so callers must handle a null chain.
        if (isEvaluated())
        {
            // The request targets this value's path under the parent expression's uuid and asks
            // for the CONTEXT view, the same view used by the first evaluation.
            IEvaluationChain reevaluation = new EvaluationChain(getStackFrame(),
                EvaluationRequest.builder(getPath())
                    .setStackFrame(getStackFrame())
                    .setExpressionUuid(getParentUuid())
                    .setInterface(ViewInterface.CONTEXT)
                    .setEvaluationListener(result -> {
                        CalculationResultBaseData evalulation = result.getResult();
                        if (evalulation != null)
                        {
                            BaseValueInfoData newValue = evalulation.getResultValueInfo();
                            // keepReevaluatedValue decides whether the new value replaces this
                            // one. When it refuses, value, presentation and variables stay as they
                            // were and nothing is thrown.
                            if (keepReevaluatedValue(this, newValue))
                            {
                                value = newValue;
                                updatePresentation(newValue);
                                synchronized (this)
                                {
                                    // ReevaluationMerger combines the cached variables with the
                                    // freshly built ones instead of replacing the cache outright.
                                    contextVariables = ReevaluationMerger.merge(contextVariables,
                                        getVariables(evalulation));
                                    contextVariablesState = EvaluationState.EVALUATED;
                                    valueStateChanged();
                                }
                            }
                            return;
                        }

                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                            getValueString())));
                    })
                    .build());

            // Children join the same chain only when variables were already built; otherwise the
            // chain holds just this value's request.
            if (contextVariables != null)
            {
                reevaluation.combine(getReevaluation(contextVariables));
            }

            return reevaluation;
        }

        return null;
    }

    protected IBslVariable[] getVariables(CalculationResultBaseData calculationResult) throws DebugException
    {
        CalculationResultObjData calculationData = calculationResult.getCalculationResult();
        if (calculationData != null && calculationData.getValueOfContextPropInfo() != null)
        {
            List<CalculationResultContextPropertyInfo> properties = calculationData.getValueOfContextPropInfo();
            // Each property becomes a variable from the debug target's factory, with the path
            // extended by the property name and the parent uuid. The array is sorted by name
            // ignoring case, so Beta, alpha, Gamma come out as alpha, Beta, Gamma.
            return properties.stream()
                .map(property -> getDebugTarget().getVariablesFactory().createVariable(getStackFrame(),
                    property.getPropInfo(),
                    getPath().toProperty(property.getPropInfo().getPropName()),
                    property.getValueInfo(),
                    getParentUuid()))
                .sorted(Comparator.comparing(IBslVariable::getName, String.CASE_INSENSITIVE_ORDER))
                .toArray(IBslVariable[]::new);
        }

        // Missing object data or property info yields the shared empty array, not null.
        return EMPTY_CHILDREN;
    }

}
