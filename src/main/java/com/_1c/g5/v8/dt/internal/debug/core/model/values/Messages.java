/*
 * Holds localized message strings that NLS loads from the bundle named below; each public static
 * field is filled by the bundle key that matches its name.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.values;

import org.eclipse.osgi.util.NLS;

/**
 * Messages
 * 
 *
 */
public class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com._1c.g5.v8.dt.internal.debug.core.model.values.messages"; //$NON-NLS-1$

    public static String BslContextValue_Unexpected_empty_value_evaluation_result_for__0;

    public static String BslValue_Undefined_value_presentation;

    public static String UnreadableBslValue_Inaccessible_for_read;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor stops instances, since only the static fields are used.
     */
    private Messages()
    {}
}
