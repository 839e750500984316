package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

/**
 * Interface with <i>HTTP</i> Runtime connection related constants.
 *
 */
public interface IRuntimeDebugHttpClientConstants
{

    /* URL */

    /** The remote debugging web component. */
    String REMOTE_DEBUG_WEB_COMPONENT = "e1crdbg/rdbg"; //$NON-NLS-1$

    /** The remote testing debugging web component. */
    String REMOTE_TEST_DEBUG_WEB_COMPONENT = "e1crdbg/rdbgTest"; //$NON-NLS-1$

    /* HEADERS */

    String APPLICATION_HEADER = "1C-ApplicationName"; //$NON-NLS-1$

    String USER_AGENT_HEADER = "User-Agent"; //$NON-NLS-1$

    /**
     * Sent as the 1C-ApplicationName header value.
     */
    String IDE_APPLICATION_HEADER_VALUE = "1C:Enterprise DT"; //$NON-NLS-1$

    /**
     * Sent as the User-Agent header value.
     */
    String IDE_USER_AGENT_HEADER_VALUE = "1CV8"; //$NON-NLS-1$

    /**
     * Content type for the XML bodies produced by the model serializer.
     */
    String APPLICATION_XML = "application/xml"; //$NON-NLS-1$

    /* PARAMETERS */

    String COMMAND = "cmd"; //$NON-NLS-1$

    /**
     * Name of the request parameter identifying the debugger client.
     */
    String ID_OF_DEBUGGER = "dbgui"; //$NON-NLS-1$

    /* COMMANDS */

    String GET_API_VERSION = "getRDbgAPIVer"; //$NON-NLS-1$

    /**
     * Each command below is sent verbatim as the value of the cmd parameter, as in
     * ApiResolveDebugHttpClient, so changing a string changes the request sent.
     */
    String INIT_SETTINGS = "initSettings"; //$NON-NLS-1$

    String ATTACH_DEBUG_CLIENT = "attachDebugUI"; //$NON-NLS-1$

    String DETACH_DEBUG_CLIENT = "detachDebugUI"; //$NON-NLS-1$

    String ATTACH_DETACH_DEBUG_TARGET = "attachDetachDbgTargets"; //$NON-NLS-1$

    String GET_TARGET_STATE = "getDbgTargetState"; //$NON-NLS-1$

    String PING_DEBUG_UI = "pingDebugUIParams"; //$NON-NLS-1$

    String SET_LIST_OF_DEBUG_AREA = "setListOfDebugArea"; //$NON-NLS-1$

    String GET_LIST_OF_DEBUG_AREA = "getListOfDebugArea"; //$NON-NLS-1$

    String SET_AUTO_ATTACH_TARGETS = "setAutoAttachSettings"; //$NON-NLS-1$

    String STEP = "step"; //$NON-NLS-1$

    /**
     * A suspend request is expressed as a break on the next executed statement.
     */
    String SUSPEND = "setBreakOnNextStatement"; //$NON-NLS-1$

    String CHECK_TARGET_CAN_TERMINATE = "checkDbgTargetTerminateAbility"; //$NON-NLS-1$

    String TERMINATE_RUNTIME_DEBUG_TARGET = "terminateDbgTarget"; //$NON-NLS-1$

    String SET_LINE_BREAKPOINTS = "setBreakpoints"; //$NON-NLS-1$

    /**
     * Exception breakpoints are set as a break on runtime errors.
     */
    String SET_EXCEPTION_BREAKPOINTS = "setBreakOnRTE"; //$NON-NLS-1$

    String EVALUATE_EXPRESSION = "evalExpr"; //$NON-NLS-1$

    String EVALUATE_VARIABLES = "evalLocalVariables"; //$NON-NLS-1$

    String MODIFY_EXPRESSION = "modifyValue"; //$NON-NLS-1$

    String GET_DEBUG_TARGETS = "getDbgTargets"; //$NON-NLS-1$

    String GET_CALL_STACK = "getCallStack"; //$NON-NLS-1$

    String TOGGLE_MEASURE_MODE = "setMeasureMode"; //$NON-NLS-1$

    String START_UPDATE_INFOBASE = "startUpdateIB"; //$NON-NLS-1$

    String FINISH_UPDATE_INFOBASE = "finishUpdateIB"; //$NON-NLS-1$
    
    String RESTART_DEBUG_TARGET = "restartDbgTarget"; //$NON-NLS-1$
}
