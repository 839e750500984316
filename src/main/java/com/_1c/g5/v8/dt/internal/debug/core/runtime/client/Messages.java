/*
 * Supplies localized message strings for the runtime debug client. A static initializer binds each
 * public static String field to the entry of the same name in the messages bundle. Callers read
 * the fields directly and fill numbered placeholders themselves. The private constructor keeps the
 * class from being instantiated.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import org.eclipse.osgi.util.NLS;

/**
 * Message provider intended to help localizing strings in debug core.
 * 
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com._1c.g5.v8.dt.internal.debug.core.runtime.client.messages"; //$NON-NLS-1$

    static
    {
        // This runs when the class is loaded, before any field can be read. If the bundle has no
        // entry for a field, NLS gives that field a missing-message text rather than leaving it
        // null.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    public static String AbstractRuntimeDebugHttpClient_Unsuccessful_response_from_1C_Enterprise_Runtime_status__0__1;

    public static String AbstractRuntimeDebugHttpClient_Unsuccessful_response_from_1C_Enterprise_Runtime_status__0__1__Error_message__2;

    public static String AbstractRuntimeDebugHttpClient_Interrupted_while_processing_request;

    public static String AbstractRuntimeDebugHttpClient_Error_occurred_while_processing_request__0;

    public static String AbstractRuntimeDebugHttpClient_Error_occurred_while_processing_response__0;

    public static String AbstractRuntimeDebugHttpClient_Error_preparing_request;

    public static String AbstractRuntimeDebugHttpClient_Disconnected_from_debug_target;

    private Messages()
    {
    }
}
