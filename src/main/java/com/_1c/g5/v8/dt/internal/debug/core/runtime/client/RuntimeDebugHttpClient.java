/*
 * Implements the debug client over the server's HTTP API. The constructor starts one Jetty client,
 * and configure stores the server URL, the debugger UI id and the infobase alias. Each command
 * then builds a protocol request, stamps it through init with that alias and id (plus a copied
 * target id where needed), and hands it to perform. perform posts to the remote debug component
 * with the command and debugger id as query parameters, and the base class serializes the body,
 * checks the status and deserializes the answer. Every command except getVersion(String) reads the
 * configured URL, so configure has to run before them. Evaluation and modification requests share
 * the expression helper, which turns a value path into a chain of calculation items.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePath;
import com._1c.g5.v8.dt.debug.core.model.values.BslValuePathItem;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeEvaluationRequest;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleType;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetState;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugStepAction;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.breakpoints.BPInfo;
import com._1c.g5.v8.dt.debug.model.breakpoints.ModuleBPInfoInternal;
import com._1c.g5.v8.dt.debug.model.calculations.BaseValueInfoData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationItem;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationItemType;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationResultBaseData;
import com._1c.g5.v8.dt.debug.model.calculations.CalculationSourceDataStorage;
import com._1c.g5.v8.dt.debug.model.dbgui.commands.DBGUIExtCmdInfoBase;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.MiscRDbgGetAPIVerResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGAttachDebugUIRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGAttachDebugUIResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGEvalExprRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGEvalExprResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGGetCallStackResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGGetDbgTargetStateResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGGetDbgTargetsRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGGetDbgTargetsResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGGetListOfDebugAreaResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGModifyValueRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGModifyValueResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGPingDebugUIResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGResultResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGSetAutoAttachSettingsRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGSetBreakpointsRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGSetListOfDebugAreaRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGSetMeasureModeRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGSetRunTimeErrorProcessingRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGStepRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGStepResponse;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGTargetRequest;
import com._1c.g5.v8.dt.debug.model.rdbg.request.response.RDBGTargetsRequest;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimePresentationConverter;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;
import com.google.inject.Inject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xml.type.XMLTypeFactory;
import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.api.Request;
import org.eclipse.jetty.http.HttpMethod;

/**
 * {@link IRuntimeDebugClient} over the HTTP API of the 1C:Enterprise debug server: each method posts its command with
 * the debugger UI id and a request of the protocol model, and reads the answer. Evaluation and modification results
 * are {@code null} when the server sends them later as {@link #ping()} events.
 *
 */
public class RuntimeDebugHttpClient
    extends AbstractRuntimeDebugHttpClient
    implements IRuntimeDebugClient
{

    /**
     * Created and started once in the constructor, shared by every request, and stopped only by
     * dispose.
     */
    private final HttpClient httpClient;

    /**
     * Held only for callers through getVersion and setVersion; none of the requests built in this
     * class read it.
     */
    private IDebugServerVersion version;

    /**
     * Base URL set by configure; perform appends the remote debug component to it for every
     * command.
     */
    private String debugServerUrl;

    /**
     * String form of the UUID given to configure, sent twice with each command: as the query
     * parameter added by perform and inside the body stamped by init.
     */
    private String debuggerId;

    /**
     * Copied into every request body by init; it stays null until configure runs.
     */
    private String infobaseAlias;

    /**
     * Creates and starts the client.
     *
     * @param serializer the serializer of the protocol model, not {@code null}
     */
    @Inject
    public RuntimeDebugHttpClient(RuntimeDebugModelXmlSerializer serializer)
    {
        // The base class checks the serializer for null and uses it for every request body and
        // answer.
        super(serializer);
        httpClient = createHttpClient();
        try
        {
            // Started here, so the injected instance can send as soon as configure has set the
            // address and ids.
            httpClient.start();
        }
        catch (Exception e)
        {
            // Jetty's start can throw any checked Exception; it is rethrown unchecked with the
            // cause kept, so construction fails outright.
            throw new IllegalStateException("Initialization error", e); //$NON-NLS-1$
        }
    }

    /**
     * @return the version of the debug server this client is for, {@code null} if not set
     */
    public IDebugServerVersion getVersion()
    {
        return version;
    }

    /**
     * @param version the version of the debug server this client is for
     */
    public void setVersion(IDebugServerVersion version)
    {
        this.version = version;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The callers pass this debugger UI's own id and the infobase alias, which every request carries.
     */
    @Override
    public void configure(String debugServerAddress, UUID debuggerUuid, String infobaseAlias)
    {
        // Stored as given; getComponentUrl adds a slash only when the address lacks a trailing
        // one, so both forms work.
        this.debugServerUrl = debugServerAddress;
        // Converted once, so init and perform reuse the same string.
        this.debuggerId = debuggerUuid.toString();
        this.infobaseAlias = infobaseAlias;
    }

    /**
     * Stopping Jetty can throw any Exception; it is wrapped so callers deal with
     * RuntimeDebugClientException only.
     */
    @Override
    public void dispose() throws RuntimeDebugClientException
    {
        try
        {
            httpClient.stop();
        }
        catch (Exception e)
        {
            throw new RuntimeDebugClientException(e);
        }
    }

    @Override
    public String getVersion(String debugServerUrl) throws RuntimeDebugClientException
    {
        // Unlike the other commands, this one uses the URL passed in rather than the configured
        // one and sends no debugger id, so it can probe a server before configure.
        Request request = buildRequest(httpClient, HttpMethod.POST,
            getComponentUrl(debugServerUrl, REMOTE_DEBUG_WEB_COMPONENT)).param(COMMAND, GET_API_VERSION);
        // No request body is sent, and the version string is returned exactly as the server gives
        // it.
        return performRuntimeHttpRequest(request, null, MiscRDbgGetAPIVerResponse.class).getVersion();
    }

    @Override
    public AttachDebugUIResult connect(String login, String password) throws RuntimeDebugClientException
    {
        // init fills in the infobase alias and debugger UI id before the credentials are added.
        RDBGAttachDebugUIRequest request = init(new RDBGAttachDebugUIRequest());
        request.setUserName(login);
        // The password goes through RuntimePresentationConverter.fromPresentation, the same
        // conversion toValueInfo applies to string values.
        request.setPassword(RuntimePresentationConverter.fromPresentation(password));
        return perform(ATTACH_DEBUG_CLIENT, request, RDBGAttachDebugUIResponse.class).getResult();
    }

    @Override
    public boolean disconnect() throws RuntimeDebugClientException
    {
        // A bare RDBGRequest carries only the alias and the debugger id; the boolean is the result
        // flag of the answer.
        return perform(DETACH_DEBUG_CLIENT, init(new RDBGRequest()), RDBGResultResponse.class).isResult();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The server keeps its initial settings: the flag has no use in this protocol.
     */
    @Override
    public void initSettings(boolean loadSupports) throws RuntimeDebugClientException
    {
        // Passing null as the answer class makes perform skip reading the body and return null.
        perform(INIT_SETTINGS, init(new RDBGRequest()), null);
    }

    @Override
    public void attachRuntimeDebugTargets(Collection<UUID> debugTargetsUuids) throws RuntimeDebugClientException
    {
        // Attach and detach share one command; only the attach flag in the request differs.
        attachDetach(debugTargetsUuids, true);
    }

    @Override
    public void detachRuntimeDebugTargets(Collection<UUID> debugTargetsUuids) throws RuntimeDebugClientException
    {
        attachDetach(debugTargetsUuids, false);
    }

    @Override
    public List<DbgTargetStateInfo> resume(DebugTargetId targetId) throws RuntimeDebugClientException
    {
        // Resuming is a step with the CONTINUE action, so it returns the same list of target
        // states as the step methods.
        return step(targetId, DebugStepAction.CONTINUE);
    }

    @Override
    public DbgTargetState getState(DebugTargetId targetId) throws RuntimeDebugClientException
    {
        // The target id goes in the request body; init copies it, so the caller's object is not
        // moved out of its container.
        return perform(GET_TARGET_STATE, init(new RDBGTargetRequest(), targetId), RDBGGetDbgTargetStateResponse.class)
            .getState();
    }

    @Override
    public void suspend() throws RuntimeDebugClientException
    {
        // No target id is sent, so the request names only this debugger UI and infobase.
        perform(SUSPEND, init(new RDBGRequest()), null);
    }

    @Override
    public List<DbgTargetStateInfo> stepInto(DebugTargetId targetId) throws RuntimeDebugClientException
    {
        // Each step method maps to one DebugStepAction: STEP_IN here, STEP for stepping over and
        // STEP_OUT for stepping out.
        return step(targetId, DebugStepAction.STEP_IN);
    }

    @Override
    public List<DbgTargetStateInfo> stepOver(DebugTargetId targetId) throws RuntimeDebugClientException
    {
        return step(targetId, DebugStepAction.STEP);
    }

    @Override
    public List<DbgTargetStateInfo> stepReturn(DebugTargetId targetId) throws RuntimeDebugClientException
    {
        return step(targetId, DebugStepAction.STEP_OUT);
    }

    @Override
    public void terminateRuntimeDebugTargets(Collection<DebugTargetId> appIds) throws RuntimeDebugClientException
    {
        // sendTargets copies the ids into the request; restartRuntimeDebugTarget takes the same
        // path with a different command.
        sendTargets(TERMINATE_RUNTIME_DEBUG_TARGET, appIds);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The set replaces all line breakpoints on the server.
     */
    @Override
    public void setLineBreakpoints(Map<BslModuleInformation, List<BslLineBreakpointInformation>> breakpoints)
        throws RuntimeDebugClientException
    {
        RDBGSetBreakpointsRequest request = init(new RDBGSetBreakpointsRequest());
        // Each map entry becomes one ModuleBPInfoInternal, so a module with an empty list is still
        // sent, just with no BPInfo items.
        for (Map.Entry<BslModuleInformation, List<BslLineBreakpointInformation>> entry : breakpoints.entrySet())
        {
            BslModuleInformation module = entry.getKey();
            BslModuleReference reference = module.getReference();
            // The module is identified by the parent object UUID and the property UUID of its
            // reference, both sent as strings.
            BSLModuleIdInternal moduleId = new BSLModuleIdInternal();
            moduleId.setObjectID(reference.getParentUuid().toString());
            moduleId.setPropertyID(reference.getPropertyUuid().toString());
            // External wins: a module that is both external and an extension is sent as
            // EXT_MD_MODULE with its URL, and one that is neither keeps the default type of a new
            // BSLModuleIdInternal.
            if (module.isExternal())
            {
                moduleId.setType(BSLModuleType.EXT_MD_MODULE);
                moduleId.setUrl(module.getUrl());
            }
            else if (module.isExtension())
            {
                moduleId.setType(BSLModuleType.EXTENSION_MODULE);
                moduleId.setExtensionName(module.getExtensionName());
            }
            ModuleBPInfoInternal moduleBreakpoints = new ModuleBPInfoInternal();
            moduleBreakpoints.setId(moduleId);
            for (BslLineBreakpointInformation breakpoint : entry.getValue())
            {
                BPInfo breakpointInfo = new BPInfo();
                // Line numbers and conditions are passed through unchanged, so a null condition
                // stays null.
                breakpointInfo.setLine(breakpoint.getLineNumber());
                breakpointInfo.setCondition(breakpoint.getCondition());
                moduleBreakpoints.getBpInfo().add(breakpointInfo);
            }
            request.getModuleBPInfo().add(moduleBreakpoints);
        }
        // An empty map still sends a request, one with no modules.
        perform(SET_LINE_BREAKPOINTS, request, null);
    }

    /**
     * {@inheritDoc}
     * <p>
     * With {@code breakOnErrors} and no ids it stops on every error.
     */
    @Override
    public void setExceptionBreakpoints(boolean breakOnErrors, Iterable<String> applicationExceptionIds)
        throws RuntimeDebugClientException
    {
        RDBGSetRunTimeErrorProcessingRequest request = init(new RDBGSetRunTimeErrorProcessingRequest());
        request.setStopOnErrors(breakOnErrors);
        // A null iterable is accepted and, like an empty one, sends no templates.
        if (applicationExceptionIds != null)
        {
            // The ids are added in iteration order as string templates.
            applicationExceptionIds.forEach(request.getStrTemplate()::add);
        }
        perform(SET_EXCEPTION_BREAKPOINTS, request, null);
    }

    @Override
    public List<? extends DBGUIExtCmdInfoBase> ping() throws RuntimeDebugClientException
    {
        // ping sends no body, only the command and debugger id query parameters, so it does not go
        // through init.
        RDBGPingDebugUIResponse response = perform(PING_DEBUG_UI, null, RDBGPingDebugUIResponse.class);
        // When the server answers with an empty body, perform returns null and this passes null on
        // rather than an empty list.
        return response == null ? null : response.getResult();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The callers pass the name of a debug area, or {@code null} for all targets.
     */
    @Override
    public List<DebugTargetId> getRuntimeDebugTargets(String debugAreaName) throws RuntimeDebugClientException
    {
        RDBGGetDbgTargetsRequest request = init(new RDBGGetDbgTargetsRequest());
        // The area name is set as given, null included.
        request.setDebugAreaName(debugAreaName);
        return perform(GET_DEBUG_TARGETS, request, RDBGGetDbgTargetsResponse.class).getId();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The top frame comes first.
     */
    @Override
    public List<StackItemViewInfoData> getRuntimeTargetStackFrames(DebugTargetId targetId)
        throws RuntimeDebugClientException
    {
        return perform(GET_CALL_STACK, init(new RDBGTargetRequest(), targetId), RDBGGetCallStackResponse.class)
            .getCallStack();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The stack level is in the request.
     */
    @Override
    public CalculationResultBaseData evaluateExpression(DebugTargetId targetId, int waitTime,
        RuntimeEvaluationRequest request) throws RuntimeDebugClientException
    {
        // Sends a one-element batch with the caller's wait time; first turns an answer with no
        // results into null.
        return first(evaluate(targetId, waitTime, List.of(request)));
    }

    /**
     * {@inheritDoc}
     * <p>
     * The stack levels are in the requests. The engine takes the results of a batch from the {@code EXPR_EVALUATED}
     * events, so the server is not asked to wait.
     */
    @Override
    public List<CalculationResultBaseData> evaluateExpressions(DebugTargetId targetId, int waitTime,
        Collection<RuntimeEvaluationRequest> requests) throws RuntimeDebugClientException
    {
        return evaluate(targetId, 0, requests);
    }

    private List<CalculationResultBaseData> evaluate(DebugTargetId targetId, int waitTime,
        Collection<RuntimeEvaluationRequest> requests) throws RuntimeDebugClientException
    {
        // One request carries every expression against a single target, so all of them share the
        // same timeout.
        RDBGEvalExprRequest request = init(new RDBGEvalExprRequest(), targetId);
        request.setTimeout(waitTime);
        for (RuntimeEvaluationRequest evaluation : requests)
        {
            // expression converts the value path into calculation items and sets the stack level,
            // the size limit and the two ids that tie a later result to this request.
            CalculationSourceDataStorage expression = expression(evaluation.getExpressionPath(),
                evaluation.getStackLevel(), evaluation.getMaxSize(), evaluation.isMultiLine(),
                evaluation.getExpressionUuid(), evaluation.getEvaluationUuid());
            // Requested interfaces are appended after the expression is built.
            expression.getInterfaces().addAll(evaluation.getInterfaces());
            // Paging is optional; without a page, the start index and page size keep the defaults
            // of the storage object.
            evaluation.getEvaluationPage().ifPresent(page -> {
                expression.setStartIndex(page.getStartIndex());
                expression.setPageSize(page.getPageSize());
            });
            request.getExpr().add(expression);
        }
        RDBGEvalExprResponse response = perform(EVALUATE_EXPRESSION, request, RDBGEvalExprResponse.class);
        // An empty answer body gives an empty list, so evaluateExpression returns null through
        // first and batch callers get no results.
        return response == null ? List.of() : response.getResult();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The callers pass the frame level counted from 0, the top frame.
     */
    @Override
    public CalculationResultBaseData evaluateVariables(DebugTargetId targetId, int stackLevel, int maxTextSize,
        boolean multiLine, int waitTime, UUID expressionUuid, UUID evaluationUuid) throws RuntimeDebugClientException
    {
        // Same request type as for expressions, but with a null path, so no calculation items are
        // sent; the EVALUATE_VARIABLES command, not an item list, selects what is evaluated.
        RDBGEvalExprRequest request = init(new RDBGEvalExprRequest(), targetId);
        request.setTimeout(waitTime);
        request.getExpr().add(expression(null, stackLevel, maxTextSize, multiLine, expressionUuid, evaluationUuid));
        RDBGEvalExprResponse response = perform(EVALUATE_VARIABLES, request, RDBGEvalExprResponse.class);
        // Null is returned both for an empty body and for an answer with no results.
        return response == null ? null : first(response.getResult());
    }

    @Override
    public RDBGModifyValueResponse modifyExpression(BslValuePath expressionPath, String newValue,
        DebugTargetId targetId, int stackLevel, int maxTextSize, boolean multiLine, int waitTime, UUID expressionUuid,
        UUID evaluationUuid) throws RuntimeDebugClientException
    {
        // modification builds the shared part: the target copy, the timeout and one expression for
        // the path being changed.
        RDBGModifyValueRequest request =
            modification(expressionPath, targetId, stackLevel, maxTextSize, multiLine, waitTime, expressionUuid,
                evaluationUuid);
        // The new value is sent as expression text for the server to evaluate, whereas
        // modifyExpressionTyped sends a typed value.
        request.setNewValueExpression(newValue);
        // Returns null when the server answers with an empty body.
        return perform(MODIFY_EXPRESSION, request, RDBGModifyValueResponse.class);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The new value is {@code null} (Undefined), a {@link Boolean}, a {@link Number}, a {@link String} or a
     * {@link Date}.
     */
    @Override
    public <T> RDBGModifyValueResponse modifyExpressionTyped(BslValuePath expressionPath, T newValue,
        DebugTargetId targetId, int stackLevel, int maxTextSize, boolean multiLine, int waitTime, UUID expressionUuid,
        UUID evaluationUuid) throws RuntimeDebugClientException
    {
        RDBGModifyValueRequest request =
            modification(expressionPath, targetId, stackLevel, maxTextSize, multiLine, waitTime, expressionUuid,
                evaluationUuid);
        // toValueInfo rejects other types with IllegalArgumentException before any request is
        // sent.
        request.setNewValue(toValueInfo(newValue));
        return perform(MODIFY_EXPRESSION, request, RDBGModifyValueResponse.class);
    }

    @Override
    public void setDebugAreas(List<DebugAreaInfo> requestData) throws RuntimeDebugClientException
    {
        RDBGSetListOfDebugAreaRequest request = init(new RDBGSetListOfDebugAreaRequest());
        // The areas are copied, so adding them to the request does not move them out of the
        // caller's objects through EMF containment.
        request.getDebugAreaInfo().addAll(EcoreUtil.copyAll(requestData));
        perform(SET_LIST_OF_DEBUG_AREA, request, null);
    }

    @Override
    public List<DebugAreaInfo> getDebugAreas() throws RuntimeDebugClientException
    {
        return perform(GET_LIST_OF_DEBUG_AREA, init(new RDBGRequest()), RDBGGetListOfDebugAreaResponse.class)
            .getDebugAreaInfo();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The callers pass the names of debug areas, in which {@code null}s are skipped.
     */
    @Override
    public void setAutoconnectDebugTargets(List<String> debugAreaNames, List<DebugTargetType> debugTargetTypes)
        throws RuntimeDebugClientException
    {
        RDBGSetAutoAttachSettingsRequest request = init(new RDBGSetAutoAttachSettingsRequest());
        // A list that holds only nulls sends no area names.
        debugAreaNames.stream().filter(Objects::nonNull).forEach(request.getAreaName()::add);
        // Target types are added without filtering.
        request.getTargetType().addAll(debugTargetTypes);
        perform(SET_AUTO_ATTACH_TARGETS, request, null);
    }

    /**
     * {@inheritDoc}
     * <p>
     * The id is that of the measure session, {@code null} to stop measuring.
     */
    @Override
    public void toggleProfiling(UUID measureUuid) throws RuntimeDebugClientException
    {
        RDBGSetMeasureModeRequest request = init(new RDBGSetMeasureModeRequest());
        // toId turns a null UUID into a null id rather than text.
        request.setMeasureModeSeanceID(toId(measureUuid));
        perform(TOGGLE_MEASURE_MODE, request, null);
    }

    @Override
    public boolean notifyInfobaseUpdateStart() throws RuntimeDebugClientException
    {
        // Both infobase update notifications send a bare request and return the server's result
        // flag.
        return perform(START_UPDATE_INFOBASE, init(new RDBGRequest()), RDBGResultResponse.class).isResult();
    }

    @Override
    public boolean notifyInfobaseUpdateFinish() throws RuntimeDebugClientException
    {
        return perform(FINISH_UPDATE_INFOBASE, init(new RDBGRequest()), RDBGResultResponse.class).isResult();
    }

    @Override
    public void restartRuntimeDebugTarget(Collection<DebugTargetId> appIds) throws RuntimeDebugClientException
    {
        sendTargets(RESTART_DEBUG_TARGET, appIds);
    }

    private <T extends EObject> T perform(String command, EObject content, Class<T> responseClass)
        throws RuntimeDebugClientException
    {
        // Every command goes as a POST to the same component URL; only the command parameter and
        // the body differ between them.
        Request request =
            buildRequest(httpClient, HttpMethod.POST, getComponentUrl(debugServerUrl, REMOTE_DEBUG_WEB_COMPONENT))
                .param(COMMAND, command).param(ID_OF_DEBUGGER, debuggerId);
        // With a null responseClass nothing is read and null is returned; a 410 status or any
        // other failure becomes RuntimeDebugClientException.
        return performRuntimeHttpRequest(request, content, responseClass);
    }

    /**
     * Stamps the alias and debugger UI id that every request body carries, and returns the same
     * object so calls can be chained.
     */
    private <T extends RDBGRequest> T init(T request)
    {
        request.setInfoBaseAlias(infobaseAlias);
        request.setIdOfDebuggerUI(debuggerId);
        return request;
    }

    /**
     * Applies the general init first, then sets the target id.
     */
    private <T extends RDBGTargetRequest> T init(T request, DebugTargetId targetId)
    {
        // a copy: the target stays in its container
        init(request).setTargetID(EcoreUtil.copy(targetId));
        return request;
    }

    private List<DbgTargetStateInfo> step(DebugTargetId targetId, DebugStepAction action)
        throws RuntimeDebugClientException
    {
        // Resume and all the steps share the STEP command; only the action tells the server what
        // to do.
        RDBGStepRequest request = init(new RDBGStepRequest(), targetId);
        request.setAction(action);
        return perform(STEP, request, RDBGStepResponse.class).getItem();
    }

    private void attachDetach(Collection<UUID> debugTargetsUuids, boolean attach) throws RuntimeDebugClientException
    {
        RDBGTargetsRequest request = init(new RDBGTargetsRequest());
        request.setAttach(attach);
        for (UUID uuid : debugTargetsUuids)
        {
            // Each UUID becomes a new DebugTargetId, and only its string id is set here.
            DebugTargetId targetId = new DebugTargetId();
            targetId.setId(uuid.toString());
            request.getTargetID().add(targetId);
        }
        perform(ATTACH_DETACH_DEBUG_TARGET, request, null);
    }

    private void sendTargets(String command, Collection<DebugTargetId> targetIds) throws RuntimeDebugClientException
    {
        RDBGTargetsRequest request = init(new RDBGTargetsRequest());
        // Unlike attachDetach, whole DebugTargetId objects are sent, copied so the caller's
        // objects stay in their containers.
        request.getTargetID().addAll(EcoreUtil.copyAll(targetIds));
        perform(command, request, null);
    }

    private RDBGModifyValueRequest modification(BslValuePath expressionPath, DebugTargetId targetId, int stackLevel,
        int maxTextSize, boolean multiLine, int waitTime, UUID expressionUuid, UUID evaluationUuid)
    {
        // Shared by both modify methods; the caller then adds either expression text or a typed
        // value.
        RDBGModifyValueRequest request = init(new RDBGModifyValueRequest(), targetId);
        request.setTimeout(waitTime);
        request.getExpr()
            .add(expression(expressionPath, stackLevel, maxTextSize, multiLine, expressionUuid, evaluationUuid));
        return request;
    }

    // an expression with its path (none for the local variables) and the ids that its result answers
    private static CalculationSourceDataStorage expression(BslValuePath path, int stackLevel, int maxTextSize,
        boolean multiLine, UUID expressionUuid, UUID evaluationUuid)
    {
        // The stack level, limits and ids are set even when there is no path.
        CalculationSourceDataStorage expression = new CalculationSourceDataStorage();
        expression.setStackLevel(stackLevel);
        expression.setMaxTextSize(maxTextSize);
        expression.setMultiLine(multiLine);
        expression.setExpressionID(toId(expressionUuid));
        expression.setExpressionResultID(toId(evaluationUuid));
        if (path != null)
        {
            // The chain starts with the root expression text at index 0, then adds one item per
            // property or index. Example: expression Doc with items Rows and then 2 gives
            // EXPRESSION Doc, PROPERTY Rows, INDEX 2.
            expression.getCalcItem().add(item(CalculationItemType.EXPRESSION, path.getExpression(), 0));
            for (BslValuePathItem<?> pathItem : path.getPropertiesAndIndexes())
            {
                // Integer-valued items become indexes and any other item value is cast to String
                // as a property name, so item values must be Integer or String.
                expression.getCalcItem().add(pathItem.getItemClass() == Integer.class
                    ? item(CalculationItemType.INDEX, null, (Integer)pathItem.getValue())
                    : item(CalculationItemType.PROPERTY, (String)pathItem.getValue(), 0));
            }
        }
        return expression;
    }

    private static CalculationItem item(CalculationItemType type, String text, int index)
    {
        // Callers pass null text for indexes and 0 as the index for expressions and properties.
        CalculationItem item = new CalculationItem();
        item.setItemType(type);
        item.setText(text);
        item.setIndex(index);
        return item;
    }

    // the type codes are those of BslValueType
    private static BaseValueInfoData toValueInfo(Object value)
    {
        BaseValueInfoData valueInfo = new BaseValueInfoData();
        // Checked in the order Boolean, Number, String, Date; null matches none of them and leaves
        // an empty BaseValueInfoData, the Undefined case of modifyExpressionTyped.
        if (value instanceof Boolean)
        {
            valueInfo.setTypeCode(2);
            valueInfo.setValueBoolean((Boolean)value);
        }
        else if (value instanceof Number)
        {
            valueInfo.setTypeCode(3);
            // Any Number goes through its toString, so Integer 42 becomes BigDecimal 42 and Double
            // 0.1 becomes exactly 0.1 instead of its binary expansion.
            valueInfo.setValueDecimal(new BigDecimal(value.toString()));
        }
        else if (value instanceof String)
        {
            valueInfo.setTypeCode(4);
            // Strings are converted from their presentation form the same way the connect password
            // is.
            valueInfo.setValueString(RuntimePresentationConverter.fromPresentation((String)value));
        }
        else if (value instanceof Date)
        {
            // SimpleDateFormat uses the JVM default time zone, so the local clock fields are sent;
            // a new formatter is created on each call.
            valueInfo.setTypeCode(5);
            // the wall-clock time without time zone, as 1C:Enterprise dates are read
            valueInfo.setValueDateTime(XMLTypeFactory.eINSTANCE
                .createDateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format((Date)value))); //$NON-NLS-1$
        }
        else if (value != null)
        {
            // Any other non-null type fails here, before the request is built, so nothing is sent.
            throw new IllegalArgumentException("Unsupported value type: " + value.getClass()); //$NON-NLS-1$
        }
        return valueInfo;
    }

    private static String toId(UUID uuid)
    {
        // Keeps optional ids absent instead of sending the text null.
        return uuid == null ? null : uuid.toString();
    }

    private static <T> T first(List<T> list)
    {
        // Returns null for an empty list; any elements after the first are dropped.
        return list.isEmpty() ? null : list.get(0);
    }
}
