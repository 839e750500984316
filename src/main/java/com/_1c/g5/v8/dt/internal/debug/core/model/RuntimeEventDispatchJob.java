package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventDispatcher;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventProcessor;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoBase;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoCallStackFormed;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoErrorViewInfo;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoExprEvaluated;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoQuit;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoRte;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoRteBPCondition;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoStarted;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoValueModifyResult;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdShowMetadataObject;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.EvaluationResult;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.IEvaluationConstants;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.RuntimeEvaluationEngine;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.SuccessEvaluationResult;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;

/**
 * Dispatcher of events coming from runtime.
 */
public class RuntimeEventDispatchJob
    extends Job
    implements IRuntimeEventDispatcher
{

    /**
     * Trace option for events debugging.
     */
    private static final String TRACE_OPTION = "/trace/dbgs/events"; //$NON-NLS-1$

    protected enum State
    {
        RUNNING, STOPPED
    };

    private IRuntimeEventProcessor eventProcessor;
    private IEvaluationEngine evaluationEngine;
    private IRuntimeDebugClient runtimeClient;
    /**
     * This is read on the job thread and written by whoever calls start or stop.
     */
    private final AtomicReference<State> state = new AtomicReference<>();

    /**
     * Creates new instance of {@code RuntimeEventDispatchJob}.
     */
    public RuntimeEventDispatchJob()
    {
        super(Messages.RuntimeEventDispatchJob_Job_title);
        // This is a system job that is not shown to the user.
        setSystem(true);
        setUser(false);
    }

    @Override
    public void start(IRuntimeEventProcessor eventProcessor, IRuntimeDebugClient runtimeClient,
        IEvaluationEngine evaluationEngine) throws DebugException
    {
        this.eventProcessor = eventProcessor;
        this.evaluationEngine = evaluationEngine;
        this.runtimeClient = runtimeClient;
        // RUNNING must be set before scheduling; otherwise the first run would not reschedule
        // itself.
        this.state.set(State.RUNNING);
        // Each run performs one ping and then reschedules itself after EVENT_DISPATCHING_DELAY, so
        // polling is a chain of scheduled runs rather than a loop.
        schedule(IEvaluationConstants.EVENT_DISPATCHING_DELAY);
    }

    @Override
    public void stop() throws DebugException
    {
        // STOPPED is set before cancel, so a run in progress will not reschedule. A communication
        // error during that run is then only traced.
        this.state.set(State.STOPPED);
        cancel();
        // Run calls stop on its own thread after a communication error. Joining is skipped there
        // because the job cannot wait for its own run to finish.
        if (getThread() != Thread.currentThread()) // not self-canceling
        {
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored before the failure is reported as a
                // DebugException.
                Thread.currentThread().interrupt();
                throw new DebugException(
                    DebugCorePlugin.createErrorStatus(
                        Messages.RuntimeEventDispatchJob_Termination_debug_session_error, e));
            }
        }
    }

    @Override
    protected IStatus run(IProgressMonitor monitor)
    {
        try
        {
            // A cancelled monitor while still RUNNING skips the ping but still reschedules below.
            if (!monitor.isCanceled())
            {
                List<? extends DBGUIExtCmdInfoBase> events = this.runtimeClient.ping();
                if (events != null)
                {
                    for (DBGUIExtCmdInfoBase event : events)
                    {
                        try
                        {
                            // A failing event is logged, and the rest of the batch is still
                            // processed.
                            processEvent(event);
                        }
                        catch (DebugException e)
                        {
                            // continue
                            DebugCorePlugin.logError(Messages.RuntimeEventDispatchJob_Error_processing_debug_events, e);
                        }
                    }
                }
            }
        }
        catch (RuntimeDebugClientException e)
        {
            // After a client error the job always ends. Either branch calls handleTerminate and
            // returns without rescheduling. If stop or handleTerminate throws, the state is
            // already STOPPED, so the check below does not reschedule either.
            try
            {
                // if the client is stopped, the communication error just means that the job
                // is waiting for a response from server when being stopped
                if (this.state.get() == State.STOPPED)
                {
                    DebugCorePlugin.trace(TRACE_OPTION, "Error retieving debug events while being stopped", e); //$NON-NLS-1$
                }
                else
                {
                    DebugCorePlugin.logError(Messages.RuntimeEventDispatchJob_Error_retrieveing_events, e);
                    // communication error, just stop
                    stop();
                }
                eventProcessor.handleTerminate();
                return Status.OK_STATUS;
            }
            catch (DebugException terminateError)
            {
                DebugCorePlugin.logError(Messages.RuntimeEventDispatchJob_Error_terminating_debug, terminateError);
            }
        }
        // Only a RUNNING job reschedules. When STOPPED, or when never started, the state is not
        // RUNNING, so the chain ends.
        if (this.state.get() == State.RUNNING)
        {
            // schedule for next iteration
            schedule(IEvaluationConstants.EVENT_DISPATCHING_DELAY);
        }
        return Status.OK_STATUS;
    }

    /**
     * Processes an event.
     * 
     * @param event the event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processEvent(DBGUIExtCmdInfoBase event) throws DebugException
    {
        // The check avoids formatting the event when debugging is off.
        if (DebugCorePlugin.getDefault().isDebugging())
        {
            DebugCorePlugin.trace(TRACE_OPTION,
                String.format("Processing event of type %s: %s", event.getCmdID(), event)); //$NON-NLS-1$
        }
        // Each cast relies on the command id matching the event subclass. Unknown ids fall through
        // to processUnspecifiedEvent.
        switch (event.getCmdID())
        {
        case TARGET_STARTED:
            processDebugTargetStartEvent((DBGUIExtCmdInfoStarted)event);
            break;
        case TARGET_QUIT:
            processDebugTargetTerminateEvent((DBGUIExtCmdInfoQuit)event);
            break;
        case RTE_PROCESSING:
            processSuspensionByExceptionEvent((DBGUIExtCmdInfoRte)event);
            break;
        case RTE_ON_BP_CONDITION_PROCESSING:
            processSuspensionByConditionalExceptionEvent((DBGUIExtCmdInfoRteBPCondition)event);
            break;
        case CALL_STACK_FORMED:
            processSuspensionEvent((DBGUIExtCmdInfoCallStackFormed)event);
            break;
        case EXPR_EVALUATED:
            processExpressionEvaluationEvent((DBGUIExtCmdInfoExprEvaluated)event);
            break;
        case VALUE_MODIFIED:
            processValueModifiedEvent((DBGUIExtCmdInfoValueModifyResult)event);
            break;
        case ERROR_VIEW_INFO:
            processShowErrorRequestEvent((DBGUIExtCmdInfoErrorViewInfo)event);
            break;
        case SHOW_METADATA_OBJECT:
            processShowMetadataObjectcEvent((DBGUIExtCmdShowMetadataObject)event);
            break;
        default:
            processUnspecifiedEvent(event);
            break;
        }
    }

    /**
     * Processes suspension event.
     * 
     * @param event the suspension event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processSuspensionEvent(DBGUIExtCmdInfoCallStackFormed event) throws DebugException
    {
        // the runtime call stack is passed on in reverse order
        this.eventProcessor.handleSuspension(event.getTargetID(),
            Lists.reverse(event.getCallStack()), event.getStopByBP());
    }

    /**
     * Processes suspension by exception event.
     * 
     * @param event the suspension by exception event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processSuspensionByExceptionEvent(DBGUIExtCmdInfoRte event) throws DebugException
    {
        // the runtime call stack is passed on in reverse order
        this.eventProcessor.handleSuspensionByException(event.getTargetID(), event.getException(),
            Lists.reverse(event.getCallStack()));
    }

    /**
     * Processes suspension by conditional exception event.
     * 
     * @param event the suspension by conditional exception event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processSuspensionByConditionalExceptionEvent(DBGUIExtCmdInfoRteBPCondition event)
        throws DebugException
    {
        // This event carries no call stack, only the error information.
        this.eventProcessor.handleSuspensionByConditionalException(event.getTargetID(), event.getErrorInfo());
    }

    /**
     * Processes show error request event.
     * 
     * @param event the show error request event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processShowErrorRequestEvent(DBGUIExtCmdInfoErrorViewInfo event) throws DebugException
    {
        this.eventProcessor.handleShowErrorRequest(event.getRequestConnection(), event.getAddTargetID(),
            event.getErrorInfo());
    }

    /**
     * Processes expression evaluation result event.
     * 
     * @param event the expression evaluated event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected synchronized void processExpressionEvaluationEvent(DBGUIExtCmdInfoExprEvaluated event)
        throws DebugException
    {
        String evaluationUuid = event.getEvalExprResBaseData().getExpressionResultID();
        // do not send notifications for unknown evaluations,
        // otherwise we may get runtime exceptions
        if (evaluationUuid != null)
        {
            ((RuntimeEvaluationEngine)this.evaluationEngine).notifyEvaluated(UUID.fromString(evaluationUuid),
                new SuccessEvaluationResult(event.getEvalExprResBaseData()));
        }
    }

    /**
     * Processes value modified result event.
     * 
     * @param event the value modified event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected synchronized void processValueModifiedEvent(DBGUIExtCmdInfoValueModifyResult event) throws DebugException
    {
        // Value modification results are delivered through the same evaluation notification,
        // together with the processed flag and the error presentation.
        String evaluationUuid = event.getNewValState().getExpressionResultID();
        // do not send notifications for unknown evaluations,
        // otherwise we may get runtime exceptions
        if (evaluationUuid != null)
        {
            ((RuntimeEvaluationEngine)this.evaluationEngine).notifyEvaluated(UUID.fromString(evaluationUuid),
                new EvaluationResult(event.getNewValState(), event.getProcessed(),
                    RuntimePresentationConverter.presentation(event.getErrorStr())));
        }
    }

    /**
     * Processes show metadata object event.
     * 
     * @param event the show metadata object event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processShowMetadataObjectcEvent(DBGUIExtCmdShowMetadataObject event) throws DebugException
    {
        this.eventProcessor.handleShowMetadataObjectRequest(event.getMetadataObjectName());
    }

    /**
     * Processes debug target starts event.
     * 
     * @param event the debug target starts event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processDebugTargetStartEvent(DBGUIExtCmdInfoStarted event) throws DebugException
    {
        this.eventProcessor.handleDebugTargetStart(event.getTargetID());
    }

    /**
     * Processes debug target termination event.
     * 
     * @param event the debug target termination event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processDebugTargetTerminateEvent(DBGUIExtCmdInfoQuit event) throws DebugException
    {
        this.eventProcessor.handleDebugTargetTerminate(event.getTargetID());
    }

    /**
     * Processes unspecified event.
     * 
     * @param event the unspecified event data object, cannot be {@code null}
     * @throws DebugException in case of any error during processing
     */
    protected void processUnspecifiedEvent(DBGUIExtCmdInfoBase event) throws DebugException
    {
        // Rejected events are logged by run, and dispatching continues with the next event.
        throw new DebugException(DebugCorePlugin
            .createErrorStatus(String.format("Unsupported command id: %s", event.getCmdID()))); //$NON-NLS-1$
    }
}
