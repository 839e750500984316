package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationJob;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslIndexedValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultEnumAndColPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.BslVariable;
import com.google.common.collect.ObjectArrays;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

import org.eclipse.debug.core.DebugException;

/**
 * A value with indexed elements (a collection or an enum). The elements are evaluated page by page on request and
 * shown as variables named {@code [index]}.
 *
 */
public abstract class BslIndexedValue
    extends BslValue
    implements IBslIndexedValue, IBslValueStateChangeListener
{
    private final ViewInterface viewInterface;

    // the evaluated elements by index
    private final ConcurrentSkipListMap<Integer, BslVariable> items = new ConcurrentSkipListMap<>();

    // the indexes whose evaluation has been requested
    private final BitSet requested = new BitSet();

    /**
     * Constructor, as {@link BslValue}'s.
     *
     * @param viewInterface the interface that gives the elements
     */
    protected BslIndexedValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid,
        BaseValueInfoData valueInfo, ViewInterface viewInterface, IBslValueStateChangeListener listener)
    {
        super(stackFrame, path, parentUuid, valueInfo, listener);
        this.viewInterface = viewInterface;
    }

    /**
     * Constructor, as {@link BslValue}'s with context properties.
     *
     * @param viewInterface the interface that gives the elements
     */
    protected BslIndexedValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid,
        BaseValueInfoData valueInfo, ViewInterface viewInterface, List<CalculationResultContextPropertyInfo> properties,
        IBslValueStateChangeListener listener, boolean isIndexedElementValue)
    {
        super(stackFrame, path, parentUuid, valueInfo, properties, listener, isIndexedElementValue);
        this.viewInterface = viewInterface;
    }

    /**
     * @param calculationResult the evaluation result, not {@code null}
     * @return the elements in the result
     * @throws DebugException in case of errors
     */
    protected abstract List<CalculationResultEnumAndColPropertyInfo> getValuesCollection(
        CalculationResultBaseData calculationResult) throws DebugException;

    /**
     * @param parent the path of this value
     * @param index the element index
     * @return the path of the element
     */
    protected abstract BslValuePath toIndexedChild(BslValuePath parent, int index);

    /**
     * Returns the context variables followed by the evaluated elements; the others are being evaluated.
     */
    @Override
    public IBslVariable[] getVariables() throws DebugException
    {
        return ObjectArrays.concat(getContextVariables(), getVariables(getInitialOffset(), getSize()),
            IBslVariable.class);
    }

    @Override
    public IBslVariable getVariable(int offset) throws DebugException
    {
        IBslVariable[] variables = getVariables(offset, 1);
        return variables.length == 0 ? null : variables[0];
    }

    /**
     * Returns the evaluated elements of the range; the first request of the others schedules their evaluation, and
     * the value state change listener is told when they arrive.
     */
    @Override
    public IBslVariable[] getVariables(int offset, int length) throws DebugException
    {
        int end = Math.max(offset, Math.min(offset + length, getSize()));
        synchronized (requested)
        {
            int first = requested.nextClearBit(offset);
            if (first < end)
            {
                requested.set(first, end);
                evaluateItems(first, end - first);
            }
        }
        return items.subMap(offset, end).values().toArray(EMPTY_CHILDREN);
    }

    @Override
    public int getSize()
    {
        return value.getCollectionSize();
    }

    @Override
    public int getInitialOffset()
    {
        return 0;
    }

    @Override
    public IBslVariable[] getContextVariables() throws DebugException
    {
        return super.getVariables();
    }

    /**
     * Tells whether context variables are shown before the elements from the given offset on.
     */
    @Override
    public boolean hasContextChildren(int offset) throws DebugException
    {
        return offset == getInitialOffset() && getContextVariables().length > 0;
    }

    /**
     * Re-evaluates the value; its elements are evaluated again at the next request.
     */
    @Override
    public IEvaluationChain reevaluate()
    {
        clearItems();
        return super.reevaluate();
    }

    @Override
    public synchronized void removeVariables()
    {
        super.removeVariables();
        clearItems();
    }

    /**
     * Passes the new state of an element value to its variable.
     */
    @Override
    public void valueStateChanged(IBslValue newValue)
    {
        items.values()
            .stream()
            .filter(item -> item.getValue().getPath().equals(newValue.getPath()))
            .forEach(item -> item.valueStateChanged(newValue));
    }

    private void evaluateItems(int offset, int length)
    {
        new EvaluationJob(EvaluationRequest.builder(getPath())
            .setStackFrame(getStackFrame())
            .setExpressionUuid(getParentUuid())
            .setInterface(viewInterface)
            .setEvaluationPage(offset, length)
            .setEvaluationListener(result -> {
                CalculationResultBaseData evaluation = result.getResult();
                if (evaluation == null)
                {
                    throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                        Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0, getValueString())));
                }
                List<CalculationResultEnumAndColPropertyInfo> elements = getValuesCollection(evaluation);
                for (int i = 0; i < elements.size(); i++)
                {
                    CalculationResultEnumAndColPropertyInfo element = elements.get(i);
                    int index = offset + i;
                    items.put(index, new BslVariable(getStackFrame(), "[" + index + "]", //$NON-NLS-1$ //$NON-NLS-2$
                        getDebugTarget().getValuesFactory()
                            .createIndexedElementValue(getStackFrame(), toIndexedChild(getPath(), index),
                                getParentUuid(), element.getValueInfo(), element.getValueOfContextPropInfo(), this)));
                }
                valueStateChanged();
            })
            .build()).schedule();
    }

    private void clearItems()
    {
        synchronized (requested)
        {
            requested.clear();
            items.clear();
        }
    }
}
