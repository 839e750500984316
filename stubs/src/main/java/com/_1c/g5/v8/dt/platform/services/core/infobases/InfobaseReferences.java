// Stand-in for the IDE's infobase services (com._1c.g5.v8.dt.platform.services.core.infobases): infobase utilities.
package com._1c.g5.v8.dt.platform.services.core.infobases;

import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;

import java.util.Objects;

public final class InfobaseReferences
{
    // The alias under which debug servers know the infobase: its name in the infobase list
    public static String getAlias(InfobaseReference infobase)
    {
        return infobase.getName();
    }

    public static boolean equals(InfobaseReference first, InfobaseReference second)
    {
        return Objects.equals(first, second);
    }

    private InfobaseReferences()
    {
    }
}
