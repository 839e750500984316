package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;

import java.util.List;

import org.eclipse.debug.core.DebugException;

/**
 * Processes the events that the debug server sends to the debugger.
 *
 */
public interface IRuntimeEventProcessor
{
    /**
     * A runtime debug target is suspended.
     *
     * @param target the target, not {@code null}
     * @param stackFrames the call stack, top frame first
     * @param causedSuspension {@code true} if a breakpoint caused the suspension
     * @throws DebugException in case of errors
     */
    void handleSuspension(DebugTargetId target, List<StackItemViewInfoData> stackFrames, boolean causedSuspension)
        throws DebugException;

    /**
     * A runtime debug target is suspended on a runtime error.
     *
     * @param target the target, not {@code null}
     * @param exception the error
     * @param stackFrames the call stack, top frame first
     * @throws DebugException in case of errors
     */
    void handleSuspensionByException(DebugTargetId target, GenericException exception,
        List<StackItemViewInfoData> stackFrames) throws DebugException;

    /**
     * A breakpoint condition failed with an error.
     *
     * @param target the target, not {@code null}
     * @param errorInfo the error information, not {@code null}
     * @throws DebugException in case of errors
     */
    void handleSuspensionByConditionalException(DebugTargetId target, CheckBPCondErrorInfo errorInfo)
        throws DebugException;

    /**
     * A 1C:Enterprise client asks to show an error in the module source.
     *
     * @param requestConnection {@code true} if the client asks to attach the targets
     * @param targets the targets
     * @param errorInfos the errors to show
     * @throws DebugException in case of errors
     */
    void handleShowErrorRequest(boolean requestConnection, List<DebugTargetId> targets,
        List<ErrorViewInfoData> errorInfos) throws DebugException;

    /**
     * A 1C:Enterprise client asks to show a metadata object.
     *
     * @param metadataObjectName the full name of the metadata object
     * @throws DebugException in case of errors
     */
    void handleShowMetadataObjectRequest(String metadataObjectName) throws DebugException;

    /**
     * The debug session is terminated.
     *
     * @throws DebugException in case of errors
     */
    void handleTerminate() throws DebugException;

    /**
     * A runtime debug target has started.
     *
     * @param target the target, not {@code null}
     * @throws DebugException in case of errors
     */
    void handleDebugTargetStart(DebugTargetId target) throws DebugException;

    /**
     * A runtime debug target has quit.
     *
     * @param target the target, not {@code null}
     * @throws DebugException in case of errors
     */
    void handleDebugTargetTerminate(DebugTargetId target) throws DebugException;
}
