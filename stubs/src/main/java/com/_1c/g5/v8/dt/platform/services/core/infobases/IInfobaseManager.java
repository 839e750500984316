// Stand-in for the IDE's infobase services (com._1c.g5.v8.dt.platform.services.core.infobases): the registered infobases.
package com._1c.g5.v8.dt.platform.services.core.infobases;

import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;

import java.util.UUID;

public interface IInfobaseManager
{
    // The registered infobase with the UUID, or null
    InfobaseReference get(UUID uuid);
}
