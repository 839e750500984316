// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes): installation utilities.
package com._1c.g5.v8.dt.platform.services.core.runtimes;

import java.net.URI;

public final class RuntimeInstallations
{
    // Whether an installation location is on the local file system
    public static boolean isFile(URI location)
    {
        return location != null && "file".equalsIgnoreCase(location.getScheme());
    }

    private RuntimeInstallations()
    {
    }
}
