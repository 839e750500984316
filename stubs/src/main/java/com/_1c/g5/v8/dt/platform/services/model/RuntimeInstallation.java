// Stand-in for the IDE's platform services model (com._1c.g5.v8.dt.platform.services.model): an installed 1C:Enterprise runtime.
package com._1c.g5.v8.dt.platform.services.model;

import java.net.URI;

public class RuntimeInstallation
{
    private final String name;

    private final URI location;

    private final String versionWithBuild;

    public RuntimeInstallation(String name, URI location, String versionWithBuild)
    {
        this.name = name;
        this.location = location;
        this.versionWithBuild = versionWithBuild;
    }

    public String getName()
    {
        return name;
    }

    // The installation folder
    public URI getLocation()
    {
        return location;
    }

    public String getVersionWithBuild()
    {
        return versionWithBuild;
    }
}
