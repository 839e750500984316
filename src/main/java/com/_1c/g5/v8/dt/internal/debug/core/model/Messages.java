/*
 * Holds the localized user-facing texts of the debug model package as public static string fields.
 * Eclipse NLS fills them once, when the class is loaded, from the properties bundle named below.
 * Callers read the fields directly and never create an instance.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of this package
 *
 */
final class Messages
    extends NLS
{
    /**
     * NLS resolves this as a properties resource on the class path, so it must match the base name
     * of the messages properties file in this package. A locale-specific variant of that file is
     * picked over the base file when one exists.
     */
    private static final String BUNDLE_NAME = "com._1c.g5.v8.dt.internal.debug.core.model.messages"; //$NON-NLS-1$

    /**
     * Each public static String field is matched by name to a key in the bundle, so renaming a
     * field means renaming its key as well. A field with no key still gets a non-null text that
     * reports the missing message.
     */
    public static String BslStackFrame_0__line__1;

    public static String BslVariable_Cannot_evaluate_value;

    public static String BslVariable_Cannot_modify_value;

    public static String BslVariable_Unexpected_empty_modification_result_for__0;

    public static String BslVariable_Unexpected_empty_modification_result_for__0__type__1__value;

    public static String BslVariable_Unexpected_expression_evaluation_result_for__0;

    public static String RuntimeDebugClientTargetManager_Debug_server_not_found_in__0__runtime_installation;

    public static String RuntimeDebugClientTargetManager_Debug_server_process_start_error__0;

    public static String RuntimeDebugClientTargetManager_Duplication_connection_attempt_for_addess__0;

    public static String RuntimeDebugClientTargetManager_Free_port_not_found;

    public static String RuntimeDebugClientTargetManager_Local_debug_process_name;

    public static String RuntimeDebugClientTargetManager_Runtime_debug_process_label;

    public static String RuntimeDebugClientTarget_0__at__1;

    public static String RuntimeDebugClientTarget_Breakpoint_in_module__0__on__1__line_not_found;

    public static String RuntimeDebugClientTarget_Conditional_breakpoint_error;

    public static String RuntimeDebugClientTarget_Could_not_connect_to__0__debug_server;

    public static String RuntimeDebugClientTarget_Debug_client_was_not_terminated_properly;

    public static String RuntimeDebugClientTarget_Dump_generation_for__0__project_is_disabled;

    public static String RuntimeDebugClientTarget_Failed_to_disconnect_from_1C_Enterprise_debug_server;

    public static String RuntimeDebugClientTarget_Received_information_about_breakpoint_in_nonexistent_module__0;

    public static String RuntimeDebugClientTarget_Requested_error_module_not_found;

    public static String RuntimeDebugClientTarget_Requested_error_project_not_found;

    public static String RuntimeDebugClientTarget_Target_debug_server__0__has_unsupported_version__1;

    public static String RuntimeDebugClientTarget_Target_debug_server_with_URL__0__is_already_in_debug_process_with_the_requested_infobase;

    public static String RuntimeDebugClientTarget_Target_debug_server_with_URL__0__requests_authorization;

    public static String RuntimeDebugClientTarget_Target_title;

    public static String RuntimeDebugClientTarget_Unknown;

    public static String RuntimeDebugTargetThread_Debug_target_restart_is_not_supported;

    public static String RuntimeDebugTargetThread_Disconnect_error;

    public static String RuntimeDebugTargetThread_Error_terminating_debug;

    public static String RuntimeEventDispatchJob_Error_processing_debug_events;

    public static String RuntimeEventDispatchJob_Error_retrieveing_events;

    public static String RuntimeEventDispatchJob_Error_terminating_debug;

    public static String RuntimeEventDispatchJob_Job_title;

    public static String RuntimeEventDispatchJob_Termination_debug_session_error;

    public static String RuntimeSessionThreadGroup_Session__0;

    static
    {
        // Runs once at class load, before any field can be read, and assigns the fields by
        // reflection. Passing this class tells NLS which fields to fill.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
        // This utility class should never be instantiated.
    }
}
