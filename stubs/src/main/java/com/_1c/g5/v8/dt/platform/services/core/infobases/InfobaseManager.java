// Stand-in for the IDE's infobase services (com._1c.g5.v8.dt.platform.services.core.infobases): reads the infobase list as 1C does, from ibases.v8i (here in the OSGi user area).
package com._1c.g5.v8.dt.platform.services.core.infobases;

import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class InfobaseManager
    implements IInfobaseManager
{
    @Override
    public InfobaseReference get(UUID uuid)
    {
        Location area = Platform.getUserLocation();
        URL url = area == null ? null : area.getURL();
        Path list = url == null ? null : new File(url.getFile(), "ibases.v8i").toPath();
        if (list == null || !Files.isRegularFile(list))
        {
            return null;
        }
        try
        {
            // sections: [Name], then lines such as Connect=File="..."; and ID=<uuid>
            String name = null;
            for (String line : Files.readAllLines(list, StandardCharsets.UTF_8))
            {
                line = line.replace("\uFEFF", "").trim();
                if (line.startsWith("[") && line.endsWith("]"))
                {
                    name = line.substring(1, line.length() - 1);
                }
                else if (name != null && line.startsWith("ID=") && uuid.toString().equalsIgnoreCase(line.substring(3)))
                {
                    return new InfobaseReference(uuid, name);
                }
            }
            return null;
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
