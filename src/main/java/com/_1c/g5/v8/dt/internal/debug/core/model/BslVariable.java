/*
 * A named variable in a BSL stack frame, with a value object that is replaced whenever a
 * modification or evaluation completes. Constructors build the value through the debug target's
 * values factory, passing this object as the listener, or take a given value. setValue(String) and
 * setTypedValue send requests to the evaluation engine, and evaluate schedules an EvaluationJob.
 * Each of their listeners builds a new value at the same path and calls valueStateChanged, which
 * stores it and fires STATE and CONTENT change events. Equality and hashing use the name, UUID,
 * frame and value path, never the value's content.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.IDebugConstants;
import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationJob;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationListener;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationResult;
import com._1c.g5.v8.dt.debug.core.model.evaluation.ModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.TypedModificationRequest;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.ContextPropertyData;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.UUID;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

/**
 * Variable within context definition.
 */
public class BslVariable
    extends RuntimeDebugElement
    implements IBslVariable, IBslValueStateChangeListener
{

    private final IBslStackFrame stackFrame;
    private final String name;
    private final UUID variableUuid;
    private final boolean modifiable;
    /**
     * The only mutable field. It is replaced by valueStateChanged and by setValue(IValue).
     */
    private IBslValue value;

    /**
     * Create variable bound to the {@code stackFrame} with {@code name} and {@code valueInfo}
     *
     * @param stackFrame the stack frame
     * @param path path to the variable
     * @param valueInfo the value info
     * @param variableUuid uuid of the variable
     */
    public BslVariable(IBslStackFrame stackFrame, ContextPropertyData propertyData, BslValuePath path,
        BaseValueInfoData valueInfo, UUID variableUuid)
    {
        super(stackFrame.getDebugTarget());
        this.stackFrame = Preconditions.checkNotNull(stackFrame);
        this.variableUuid = Preconditions.checkNotNull(variableUuid);
        this.name = Preconditions.checkNotNull(propertyData).getPropName();
        // This constructor alone takes writability from the property data; the other two always
        // make the variable modifiable.
        this.modifiable = propertyData.getIsWritable();
        // Passing this as the listener lets the value report later state changes back through
        // valueStateChanged.
        this.value = getDebugTarget().getValuesFactory()
            .createValue(stackFrame, path, variableUuid, valueInfo, this);
    }

    /**
     * Create bsl variable with the specified {@code name} for {@code value}
     *
     * @param stackFrame the stack frame
     * @param name variable name
     * @param value variable value
     */
    public BslVariable(IBslStackFrame stackFrame, String name, IBslValue value)
    {
        super(stackFrame.getDebugTarget());
        this.stackFrame = Preconditions.checkNotNull(stackFrame);
        // The variable UUID is taken from the value's parent UUID.
        this.variableUuid = Preconditions.checkNotNull(value).getParentUuid();
        this.name = Preconditions.checkNotNull(name);
        this.modifiable = true;
        this.value = value;
    }


    /**
     * Create variable bound to the {@code stackFrame} with {@code name} and {@code valueInfo}
     *
     * @param stackFrame the stack frame
     * @param name the variable name
     * @param path path to the variable
     * @param valueInfo the value info
     * @param variableUuid uuid of the variable
     */
    public BslVariable(IBslStackFrame stackFrame, String name, BslValuePath path, BaseValueInfoData valueInfo,
        UUID variableUuid)
    {
        super(stackFrame.getDebugTarget());
        this.stackFrame = Preconditions.checkNotNull(stackFrame);
        this.variableUuid = Preconditions.checkNotNull(variableUuid);
        this.name = Preconditions.checkNotNull(name);
        this.modifiable = true;
        this.value = getDebugTarget().getValuesFactory()
            .createValue(stackFrame, path, variableUuid, valueInfo, this);
    }

    @Override
    public void setValue(String expression)
        throws DebugException
    {
        // The request carries the current value path. On success with a result, a new value is
        // created at the same path, change events fire, and then the model-specific modified event
        // fires. An empty result or a failure throws DebugException from inside the listener.
        getDebugTarget().getEvaluationEngine().modifyExpression(new ModificationRequest(stackFrame, variableUuid,
            getValue().getPath(), expression, (IEvaluationResult result) -> {
                if (result.isSuccess())
                {
                    if (result.getResult() != null)
                    {
                        valueStateChanged(getDebugTarget().getValuesFactory().createValue(stackFrame,
                            this.value.getPath(), variableUuid, result.getResult().getResultValueInfo(), this));
                        fireVariableModifiedEvent();
                    }
                    else
                    {
                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.BslVariable_Unexpected_empty_modification_result_for__0, expression)));
                    }
                }
                else
                {
                    // Falls back to a generic message when the engine gives an empty or null error
                    // text.
                    String errorMsg = Strings.isNullOrEmpty(result.getErrorMessage())
                        ? Messages.BslVariable_Cannot_modify_value : result.getErrorMessage();
                    throw new DebugException(DebugCorePlugin.createErrorStatus(errorMsg));
                }
            }));
    }

    @Override
    public void setValue(IValue value)
    {
        // The cast needs an IBslValue, which verifyValue(IValue) checks. STATE and CONTENT events
        // fire, but the model-specific modified event does not.
        this.value = (IBslValue)value;
        valueStateChanged((IBslValue)value);
    }

    @Override
    public boolean supportsValueModification()
    {
        return this.modifiable;
    }

    @Override
    public boolean verifyValue(String expression)
        throws DebugException
    {
        // Null, empty and blank expressions are rejected; for example "  " trims to empty and
        // returns false.
        if (Strings.isNullOrEmpty(expression) || expression.trim().isEmpty())
            return false;

        return true;
    }

    @Override
    public boolean verifyValue(IValue value)
        throws DebugException
    {
        return (value instanceof IBslValue);
    }

    @Override
    public <T> void setTypedValue(T value)
        throws DebugException
    {
        // Works the same way as setValue(String) but sends the typed value. The empty-result error
        // names the value's runtime class and the value itself.
        getDebugTarget().getEvaluationEngine().modifyExpression(new TypedModificationRequest(stackFrame, variableUuid,
            getValue().getPath(), value, (IEvaluationResult result) -> {
                if (result.isSuccess())
                {
                    if (result.getResult() != null)
                    {
                        valueStateChanged(getDebugTarget().getValuesFactory().createValue(stackFrame,
                            this.value.getPath(), variableUuid, result.getResult().getResultValueInfo(), this));
                        fireVariableModifiedEvent();
                    }
                    else
                    {
                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.BslVariable_Unexpected_empty_modification_result_for__0__type__1__value,
                            value.getClass(), value)));
                    }
                }
                else
                {
                    String errorMsg = Strings.isNullOrEmpty(result.getErrorMessage())
                        ? Messages.BslVariable_Cannot_modify_value : result.getErrorMessage();
                    throw new DebugException(DebugCorePlugin.createErrorStatus(errorMsg));
                }
            }));
    }

    @Override
    public <T> boolean verifyTypedValue(T value)
        throws DebugException
    {
        // Every typed value is accepted here; rejection shows up only as a failed result in
        // setTypedValue.
        return true;
    }

    @Override
    public IBslValue getValue()
    {
        return this.value;
    }

    @Override
    public String getName()
    {
        return this.name;
    }

    @Override
    public String getReferenceTypeName()
        throws DebugException
    {
        return this.value.getReferenceTypeName();
    }

    @Override
    public boolean hasValueChanged()
        throws DebugException
    {
        // By now we don't compute changes.
        return false;
    }

    @Override
    public UUID getUuid()
    {
        return this.variableUuid;
    }

    @Override
    public IBslStackFrame getStackFrame()
    {
        return this.stackFrame;
    }

    @Override
    public void valueStateChanged(IBslValue newValue)
    {
        this.value = newValue;
        fireChangeEvent(DebugEvent.STATE);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    @Override
    public String toWatchExpression()
    {
        BslValuePath path = getValue().getPath();
        // The path text serves as the watch expression only when the path can be evaluated;
        // otherwise it is null.
        return path.canEvaluate() ? path.toString() : null;
    }

    @Override
    public boolean isEvaluated()
    {
        return this.value.isEvaluated();
    }

    @Override
    public IEvaluationChain reevaluate()
    {
        // A value that has not been evaluated is not reevaluated; null is returned and nothing is
        // scheduled.
        if (isEvaluated())
        {
            return this.value.reevaluate();
        }
        return null;
    }

    @Override
    public void evaluate()
        throws DebugException
    {
        // Runs asynchronously with ViewInterface.NONE. On success only the value is replaced, and
        // no model-specific modified event fires, unlike the modification methods.
        EvaluationJob evaluationJob = new EvaluationJob(this.stackFrame, this.variableUuid,
            this.value.getPath(), ViewInterface.NONE, (IEvaluationResult result) -> {
                if (result.isSuccess())
                {
                    if (result.getResult() != null)
                    {
                        valueStateChanged(getDebugTarget().getValuesFactory().createValue(stackFrame,
                            this.value.getPath(), variableUuid, result.getResult().getResultValueInfo(), this));
                    }
                    else
                    {
                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.BslVariable_Unexpected_expression_evaluation_result_for__0,
                            this.value.getPath())));
                    }
                }
                else
                {
                    String errorMsg = Strings.isNullOrEmpty(result.getErrorMessage())
                        ? Messages.BslVariable_Cannot_evaluate_value : result.getErrorMessage();
                    throw new DebugException(DebugCorePlugin.createErrorStatus(errorMsg));
                }
            });
        // schedule returns at once, and the value changes later when the job's listener runs.
        evaluationJob.schedule();
    }


    @Override
    public String toString()
    {
        StringBuilder presentation = new StringBuilder();
        presentation.append(name);
        presentation.append(" ["); //$NON-NLS-1$
        // NULL_UUID marks a variable of the stack itself, shown for example as "x [stack local
        // variable] <value>".
        if (IDebugConstants.NULL_UUID.equals(this.variableUuid))
        {
            presentation.append("stack local variable"); //$NON-NLS-1$
        }
        else
        {
            presentation.append(this.variableUuid);
        }
        presentation.append("] <"); //$NON-NLS-1$
        presentation.append(value);
        presentation.append('>');
        return presentation.toString();
    }

    @Override
    public int hashCode()
    {
        // The value path is hashed rather than the value. A value replaced at the same path by
        // evaluation or modification keeps the hash and equality stable.
        return Objects.hashCode(this.name, this.variableUuid, this.stackFrame, this.value.getPath());
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means a subclass instance is never equal to a plain BslVariable.
        if (getClass() != obj.getClass())
            return false;

        BslVariable other = (BslVariable)obj;
        if (Objects.equal(this.name, other.name) && Objects.equal(this.variableUuid, other.variableUuid)
            && Objects.equal(this.stackFrame, other.stackFrame)
            && Objects.equal(this.value.getPath(), other.value.getPath()))
            return true;

        return false;
    }

    /**
     * Schedules evaluation job for this variable's child
     *
     * @param path path to the real variable
     * @param expressionUuid uuid of the expression
     * @param evaluationInterface view interface for getting data
     * @param evaluationListener listener on evaluation result
     * @throws DebugException
     */
    protected void evaluateExpression(BslValuePath path, UUID expressionUuid, ViewInterface evaluationInterface,
        IEvaluationListener evaluationListener)
        throws DebugException
    {
        // Uses the given UUID, path and listener rather than this variable's own, so the caller
        // handles the result.
        EvaluationJob evaluationJob = new EvaluationJob(this.stackFrame, expressionUuid, path, evaluationInterface,
            evaluationListener);
        evaluationJob.schedule();
    }

    /**
     * Fires debug event of kind {@link DebugEvent#MODEL_SPECIFIC} with a model specific detail
     * that's resulted in set value
     */
    protected void fireVariableModifiedEvent()
    {
        // 10001 is the model specific "variable modified" detail
        fireEvent(new DebugEvent(this, DebugEvent.MODEL_SPECIFIC, 10001));
    }

}
