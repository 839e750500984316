package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import org.eclipse.osgi.util.NLS;

/**
 * Localized strings loaded from the messages bundle of this package. Field names must match the
 * bundle keys.
 */
final class Messages
    extends NLS
{

    private static final String BUNDLE_NAME = "com._1c.g5.v8.dt.internal.debug.core.launchconfigurations.messages"; //$NON-NLS-1$

    public static String DummyProcess_Exit_value_not_available_until_terminated;

    public static String LocalRuntimeDebugLaunchDelegate_Matching_1C_Enterprise_Runtime_not_found;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Not instantiable. Fields are filled by the static initializer.
     */
    private Messages()
    {
    }

}
