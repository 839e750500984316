// Stand-in for the IDE's platform services model (com._1c.g5.v8.dt.platform.services.model): a registered infobase.
package com._1c.g5.v8.dt.platform.services.model;

import java.util.UUID;

public class InfobaseReference
{
    private final UUID uuid;

    private final String name;

    public InfobaseReference(UUID uuid, String name)
    {
        this.uuid = uuid;
        this.name = name;
    }

    // The name of the infobase list section
    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof InfobaseReference && uuid.equals(((InfobaseReference)obj).uuid);
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode();
    }
}
