package com._1c.g5.v8.dt.internal.debug.core.model.values;

import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;
import com._1c.g5.v8.dt.debug.core.model.IBslVariable;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationJob;
import com._1c.g5.v8.dt.debug.core.model.evaluation.EvaluationRequest;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationChain;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationListener;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.BslValueType;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValue;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueStateChangeListener;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultContextPropertyInfo;
import com._1c.g5.v8.dt.debug.model.calculations.ViewInterface;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.ReevaluationMerger;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugElement;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.IEvaluationConstants;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.debug.core.DebugException;

/**
 * The Runtime debug model value
 * 
 *
 */
public class BslValue extends RuntimeDebugElement implements IBslValue
{
    /** The empty array */
    protected static final IBslVariable[] EMPTY_CHILDREN = new IBslVariable[0];

    /** The referece word in russian */
    private static final String REF_RU = "Ссылка";

    /** The referece word in english */
    private static final String REF_EN = "Ref";

    /** The empty referece word suffix for russian */
    private static final String EMPTY_REF_RU = ".ПустаяСсылка";

    /** The empty referece word suffix for english */
    private static final String EMPTY_REF_EN = ".EmptyRef";

    private final IBslValueStateChangeListener listener;

    private final IBslStackFrame stackFrame;

    private final BslValuePath path;

    private final UUID parentUuid;

    private final BslValueType type;

    private boolean isIndexedElementValue;

    /** The underlying value info */
    protected BaseValueInfoData value;

    /** The cached presentation of object used in variable view and other widgets */
    protected String valueString;

    /** The cached detail presentation used in widgets with wide text rectangles (i.e. inspector) */
    protected String detailString;

    /** The optional child variables */
    protected IBslVariable[] contextVariables;

    /** The context variables evaluation state */
    protected volatile EvaluationState contextVariablesState;

    /** The presentation state */
    protected volatile EvaluationState presentationState;

    /**
     * Constructor
     * 
     * @param stackFrame
     *            the current stack frame, must be not <code>null</code>
     * @param path
     *            the path of the value info data, must be not <code>null</code>
     * @param parentUuid
     *            the variable parent uuid, must be not <code>null</code>
     * @param value
     *            the value info data, must be not <code>null</code>
     * @param listener
     *            the value state change listener, could be <code>null</code>
     */
    public BslValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
            IBslValueStateChangeListener listener)
    {
        // The debug target is taken from the frame before the null checks below, because the base
        // element needs it and getPresentation later reads it.
        super(stackFrame.getDebugTarget());
        this.path = Preconditions.checkNotNull(path);
        this.stackFrame = Preconditions.checkNotNull(stackFrame);
        this.parentUuid = Preconditions.checkNotNull(parentUuid);
        this.value = Preconditions.checkNotNull(value);
        // The type is fixed here from the first value info. Evaluate() does not change it, and
        // reevaluate() handles a type change by publishing a replacement value instead.
        this.type = BslValueType.getByCode(value.getTypeCode());
        // Falls back to the NULL listener so that notifications never need a null check.
        this.listener = listener == null ? IBslValueStateChangeListener.NULL : listener;

        // This runs before the field defaults below. It fills valueString and detailString with
        // the same short text, which getDetailString returns until the full detail arrives.
        updatePresentation(value);

        /* init direct fields */
        this.contextVariables = EMPTY_CHILDREN;
        // A plain value starts with no children and in the EVALUATED state, so isEvaluated() is
        // true and reevaluate() builds a chain straight away.
        this.contextVariablesState = EvaluationState.EVALUATED;
        this.presentationState = EvaluationState.NOT_EVALUATED;
        this.isIndexedElementValue = false;
    }

    /**
     * Constructor
     * 
     * @param stackFrame
     *            the current stack frame, must be not <code>null</code>
     * @param path
     *            the path of the value info data, must be not <code>null</code>
     * @param parentUuid
     *            the variable parent uuid, must be not <code>null</code>
     * @param value
     *            the value info data, must be not <code>null</code>
     * @param properties
     *            the context properties, must be not <code>null</code> (could be empty)
     * @param listener
     *            the value state change listener, could be <code>null</code>
     */
    public BslValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
            List<CalculationResultContextPropertyInfo> properties, IBslValueStateChangeListener listener)
    {
        this(stackFrame, path, parentUuid, value, listener);

        // Children are built eagerly, one per property. Each child path is this path extended by
        // the property name, and every child shares this value's parent UUID. An empty list leaves
        // no children.
        this.contextVariables = properties.stream()
            .map(
                property -> getDebugTarget().getVariablesFactory()
                    .createVariable(getStackFrame(), property.getPropInfo(),
                        getPath().toProperty(property.getPropInfo()
                            .getPropName()),
                        property.getValueInfo(), getParentUuid()))
            .toArray(IBslVariable[]::new);
    }

    /**
     * Constructor for values which are elements (or array) of some @link{BslValue}
     * 
     * @param stackFrame
     *            the current stack frame, must be not <code>null</code>
     * @param path
     *            the path of the value info data, must be not <code>null</code>
     * @param parentUuid
     *            the variable parent uuid, must be not <code>null</code>
     * @param value
     *            the value info data, must be not <code>null</code>
     * @param properties
     *            the context properties, must be not <code>null</code> (could be empty)
     * @param listener
     *            the value state change listener, could be <code>null</code>
     * @param isIndexedElementValue
     *            true if this value is element of indexed collection
     */
    public BslValue(IBslStackFrame stackFrame, BslValuePath path, UUID parentUuid, BaseValueInfoData value,
            List<CalculationResultContextPropertyInfo> properties, IBslValueStateChangeListener listener,
            boolean isIndexedElementValue)
    {
        this(stackFrame, path, parentUuid, value, properties, listener);
        // Set after delegation because the chained constructor resets the flag to false.
        this.isIndexedElementValue = isIndexedElementValue;
    }

    @Override
    public String getReferenceTypeName()
    {
        return value.getTypeName();
    }

    @Override
    public String getValueString()
    {
        return valueString;
    }

    @Override
    public boolean isAllocated() throws DebugException
    {
        return true;
    }

    @Override
    public IBslVariable[] getVariables() throws DebugException
    {
        return contextVariables;
    }

    @Override
    public boolean hasVariables()
    {
        // Reports the runtime's expandable flag, not whether contextVariables is non-empty.
        return value.getIsExpandable();
    }

    @Override
    public String getDetailString() throws DebugException
    {
        // Returns the cached text at once. The full detail is fetched asynchronously as multi-line
        // text with no size limit, and it replaces detailString when the listener runs.
        if (presentationState == EvaluationState.NOT_EVALUATED)
        {
            EvaluationJob evaluationJob = new EvaluationJob(EvaluationRequest.builder(path)
                .setStackFrame(getStackFrame())
                .setExpressionUuid(getParentUuid())
                .setInterface(ViewInterface.NONE)
                .setMaxTestSize(IEvaluationConstants.UNLIMITED_RESPONSE_TEXT_SIZE)
                .setMultiLine(true)
                .setEvaluationListener(result -> {
                    CalculationResultBaseData evaluation = result.getResult();
                    if (evaluation != null)
                    {
                        // The state change and the notification happen under the value's lock, so
                        // listeners see EVALUATED together with the new detail text.
                        detailString = getPresentation(evaluation.getResultValueInfo());
                        synchronized (this)
                        {
                            presentationState = EvaluationState.EVALUATED;
                            valueStateChanged();
                        }
                    }
                    else
                    {
                        // An evaluation with no result is reported as a DebugException raised from
                        // the listener.
                        throw new DebugException(DebugCorePlugin
                            .createErrorStatus(
                                MessageFormat.format(
                                    Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                                    getValueString())));
                    }
                })
                .build());
            evaluationJob.schedule();
        }
        return detailString;
    }

    @Override
    public boolean isUnreadable()
    {
        return false;
    }

    @Override
    public BslValueType getType()
    {
        return type;
    }

    @Override
    public UUID getParentUuid()
    {
        return parentUuid;
    }

    @Override
    public BslValuePath getPath()
    {
        return path;
    }

    @Override
    public IBslStackFrame getStackFrame()
    {
        return stackFrame;
    }

    @Override
    public boolean isPending()
    {
        // Only EVALUATING counts as pending. A value that is partly evaluated is not pending.
        if (contextVariablesState == EvaluationState.EVALUATING)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEvaluated()
    {
        if (contextVariablesState == EvaluationState.EVALUATED)
        {
            return true;
        }
        return false;
    }

    @Override
    public void evaluate() throws DebugException
    {
        // Replaces the value info and its presentation in place. The type and the child variables
        // are left as they are.
        evaluate(getPath(), ViewInterface.NONE, result -> {
            CalculationResultBaseData evaluation = result.getResult();
            if (evaluation != null)
            {
                this.value = evaluation.getResultValueInfo();
                updatePresentation(this.value);
                synchronized (this)
                {
                    valueStateChanged();
                }
            }
            else
            {
                throw new DebugException(DebugCorePlugin
                    .createErrorStatus(
                        MessageFormat.format(
                            Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                            getValueString())));
            }
        });
    }

    /**
     * Reevaluate value
     * 
     */
    @Override
    public IEvaluationChain reevaluate()
    {
        // Only an evaluated value is re-evaluated. Otherwise the method returns null, and
        // getReevaluationMap skips null chains.
        if (isEvaluated()) // check value even evaluated
        {
            return new EvaluationChain(getStackFrame(), EvaluationRequest.builder(getPath())
                .setInterface(ViewInterface.NONE)
                .setStackFrame(getStackFrame())
                .setExpressionUuid(getParentUuid())
                .setEvaluationListener(result -> {
                    CalculationResultBaseData evaluation = result.getResult();
                    if (evaluation != null)
                    {
                        BaseValueInfoData newValue = evaluation.getResultValueInfo();
                        // When the type changed, a replacement value has already been sent to the
                        // listener, so this instance keeps its old data.
                        if (keepReevaluatedValue(this, newValue))
                        {
                            this.value = newValue;
                            updatePresentation(newValue);
                            synchronized (this)
                            {
                                valueStateChanged();
                            }
                        }
                    }
                    else
                    {
                        throw new DebugException(DebugCorePlugin
                            .createErrorStatus(
                                MessageFormat.format(
                                    Messages.BslContextValue_Unexpected_empty_value_evaluation_result_for__0,
                                    getValueString())));
                    }
                })
                .build());
        }

        return null;
    }

    @Override
    public String toString()
    {
        return MessageFormat.format("{0} [{1}]", getReferenceTypeName(), getPath()); //$NON-NLS-1$;
    }

    /**
     * Check if value is element of indexed collection
     */
    @Override
    public boolean isIndexedElementValue()
    {
        return isIndexedElementValue;
    }

    @Override
    public synchronized void removeVariables()
    {
        this.contextVariables = EMPTY_CHILDREN;
        // After this, isEvaluated() is false, so reevaluate() returns null until the children are
        // evaluated again.
        this.contextVariablesState = EvaluationState.NOT_EVALUATED;
    }

    @Override
    public String getValueTypeName()
    {
        String typeName = value.getTypeName();
        // A missing type name is reported as an empty string.
        return typeName != null ? typeName : ""; //$NON-NLS-1$
    }

    /** Update cached presentation of the value */
    protected void updatePresentation(BaseValueInfoData value)
    {
        String newValueString = getPresentation(value);
        // The detail is reset only when the short text actually differs, so an unchanged
        // re-evaluation keeps the detail already fetched. valueString may still be null on the
        // first call from the constructor.
        if (!newValueString.equals(valueString))
        {
            this.valueString = newValueString;
            // The detail falls back to the short text until a new detail evaluation completes.
            this.detailString = newValueString; // as is for now
            // mark detail as changed
            this.presentationState = EvaluationState.NOT_EVALUATED;
        }
    }

    /**
     * Evaluate value
     * 
     * @param path
     *            the value path, must be not <code>null</code>
     * @param evaluationInterface
     *            the evaluation interface type, must be not <code>null</code>
     * @param listener
     *            the evaluation listener, could be <code>null</code>
     * @throws DebugException
     *             in case when any evaluation exception occurs
     */
    protected void evaluate(BslValuePath path, ViewInterface evaluationInterface, IEvaluationListener listener)
        throws DebugException
    {
        EvaluationJob evaluationJob = new EvaluationJob(getStackFrame(), getParentUuid(), path, evaluationInterface,
            listener);
        evaluationJob.schedule();
    }

    /**
     * Checks whether need to keep re-evaluated value or not
     * 
     * @param oldValue
     *            the old value, must be not <code>null</code>
     * @param newValue
     *            the new value info, must be not <code>null</code>
     * 
     * @return true if need to keep re-evaluated value,
     */
    protected boolean keepReevaluatedValue(IBslValue oldValue, BaseValueInfoData newValue)
    {
        if (ReevaluationMerger.isTypeChanged(this, newValue))
        {
            listener.valueStateChanged(getDebugTarget().getValuesFactory()
                .createValue(getStackFrame(), path, getParentUuid(), newValue, listener));
            return false;
        }

        return true;
    }

    /**
     * Prepare re-evaluation for input variables
     * 
     * @param variables
     *            input variables
     * @return supplemented array
     */
    protected IEvaluationChain[] getReevaluation(IBslVariable[] variables)
    {
        // The target array has one slot per input variable. If some variables are skipped, the
        // remaining slots stay null. For example, with three variables and two chains the result
        // is [chain, chain, null]. Order follows the map's iteration order, not the input order.
        return getReevaluationMap(variables).values()
            .toArray(new IEvaluationChain[variables.length]);
    }

    /**
     * Prepare re-evaluation chains for input variables
     * 
     * @param variables
     *            input variables
     * @return the re-evaluation chains of the evaluated variables
     */
    protected Map<IBslVariable, IEvaluationChain> getReevaluationMap(IBslVariable[] variables)
    {
        // A HashMap gives no ordering guarantee, and a variable that repeats in the input keeps
        // only its last chain.
        Map<IBslVariable, IEvaluationChain> reevaluationMap = new HashMap<>();
        for (IBslVariable variable : variables)
        {
            // Null entries and variables that are not yet evaluated get no chain.
            if (variable != null && variable.isEvaluated())
            {
                IEvaluationChain reevaluation = variable.reevaluate();
                if (reevaluation != null)
                {
                    reevaluationMap.put(variable, reevaluation);
                }
            }
        }
        return reevaluationMap;
    }

    /**
     * Returns the string representation of the value
     *
     * @param value
     *            the given value info
     * @return value the string representation
     */
    protected String getPresentation(BaseValueInfoData value)
    {
        // An empty presentation means different things by type: for a reference it stands for the
        // empty reference, and for other types it is shown as the undefined text.
        String presentation = RuntimePresentationConverter.presentation(value.getPres());
        boolean isPresentationNullOrEmpty = Strings.isNullOrEmpty(presentation);
        if (isPresentationNullOrEmpty && BslValueType.getByCode(value.getTypeCode()) == BslValueType.REFERENCE)
        {
            String referenceType = value.getTypeName();
            // Removes the first occurrence of either word, wherever it appears. For example,
            // "CatalogRef.Products" becomes "Catalog.Products", which is then returned as
            // "Catalog.Products.EmptyRef".
            presentation = referenceType.replaceFirst(REF_RU + "|" + REF_EN, ""); //$NON-NLS-1$ //$NON-NLS-2$
            // Any script variant other than English gets the Russian suffix.
            boolean isEnglish = getDebugTarget().getScriptVariant() == ScriptVariant.ENGLISH;
            return presentation.concat(isEnglish ? EMPTY_REF_EN : EMPTY_REF_RU);
        }
        return isPresentationNullOrEmpty ? Messages.BslValue_Undefined_value_presentation : presentation;
    }

    /**
     * The value state changed notification
     */
    protected void valueStateChanged()
    {
        listener.valueStateChanged(this);
    }

    /**
     * Util method to check variable evaluation state
     * 
     * @param state
     *            the evaluation state
     * 
     * @return <b>true</b> if given state is not evaluated or evaluating
     */
    protected boolean isNotEvaluatedOrEvaluating(EvaluationState state)
    {
        // NOT_EVALUATED, PARTLY_EVALUATED and null all yield true.
        if (state == EvaluationState.EVALUATED || state == EvaluationState.EVALUATING)
        {
            return false;
        }
        return true;
    }
}
