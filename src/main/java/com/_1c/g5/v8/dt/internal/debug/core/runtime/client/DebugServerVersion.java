/*
 * Holds a non-null id and version string, and orders versions by their dot-separated segments. Two
 * segments that both parse as ints compare as numbers; otherwise they compare as strings.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

/**
 * Implementation of {@link IDebugServerVersion} interface.
 *
 */
public class DebugServerVersion
    implements IDebugServerVersion
{

    private final String id;
    private final String version;

    public DebugServerVersion(String id, String version)
    {
        // Guava's checkNotNull throws NullPointerException on null, so both getters never return
        // null.
        this.id = Preconditions.checkNotNull(id);
        this.version = Preconditions.checkNotNull(version);
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getVersion()
    {
        return version;
    }

    // negative if this is less than other
    // 0 versions are equal
    // positive if this is greater than other
    @Override
    public int compareTo(IDebugServerVersion other)
    {
        String[] versionSegments = getVersion().split("\\.");
        String[] otherSegments = other.getVersion().split("\\.");
        for (int i = 0; i < versionSegments.length; ++i)
        {
            if (otherSegments.length <= i)
            {
                return -1;
            }

            // Ints.tryParse returns null for text that is not an int, such as "x" or an empty
            // segment.
            Integer thisVersionSegments = Ints.tryParse(versionSegments[i]);
            Integer otherVersionSegments = Ints.tryParse(otherSegments[i]);

            // Numeric comparison makes "8.3.10" greater than "8.3.9", while string comparison
            // would put "10" before "9".
            int segmentsCompare = thisVersionSegments == null || otherVersionSegments == null
                ? versionSegments[i].compareTo(otherSegments[i])
                : Integer.compare(thisVersionSegments.intValue(), otherVersionSegments.intValue());
            if (segmentsCompare != 0)
            {
                return segmentsCompare;
            }
        }
        // Reached only when this version's segments all match the other's leading ones, so a
        // longer other version compares lower: "8.3" against "8.3.10" gives -compare(2, 3) = 1.
        return -Integer.compare(versionSegments.length, otherSegments.length);
    }

}
