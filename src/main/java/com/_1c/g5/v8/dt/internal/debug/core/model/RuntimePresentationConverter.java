package com._1c.g5.v8.dt.internal.debug.core.model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Class for conversion presentation to bytes and from bytes.
 * 
 */
public final class RuntimePresentationConverter {

    /**
     * Both directions must use the same charset, or non-ASCII presentations will not survive a
     * round trip.
     */
    private static final Charset ENCODING = StandardCharsets.UTF_8;

    /**
     * Converts byte value to string representation.
     * 
     * @param presentationAsBytes byte presentation
     * @return string presentation
     */
    public static String presentation(byte[] presentationAsBytes) {
        // A null array becomes an empty string, so null does not round-trip: fromPresentation("")
        // returns an empty array, not null.
        return presentationAsBytes == null ? "" //$NON-NLS-1$
            : new String(presentationAsBytes, StandardCharsets.UTF_8);
    }

    /**
     * Converts string representation to byte value.
     * 
     * @param presentation string presentation
     * @return byte presentation
     */
    public static byte[] fromPresentation(String presentation) {
        // Null stays null here, unlike in presentation(byte[]).
        return presentation == null ? null : presentation.getBytes(ENCODING);
    }

    /**
     * No instances intended.
     */
    private RuntimePresentationConverter() {
    }
}
