/*
 * Loads the debug server versions contributed to an Eclipse extension point once, when the
 * registry is constructed, and answers lookups by id or by version string from that fixed list.
 * Lookups scan the list in the order the extension registry returned the elements and return the
 * first match. So if two contributions share an id or a version, only the first is found. With no
 * contributions, the list is empty and every lookup returns an empty Optional.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersionRegistry;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Implementation of {@link IDebugServerVersionRegistry} interface.
 *
 */
public class DebugServerVersionRegistry
        implements IDebugServerVersionRegistry
{

    private static final String DEBUG_SERVER_VERSIONS =
            "com._1c.g5.v8.dt.debug.core.runtimeDebugServerVersions"; //$NON-NLS-1$

    private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$

    private static final String ATTRIBUTE_VERSION = "version"; //$NON-NLS-1$

    /**
     * The initializer runs during construction, so contributions added to the extension registry
     * later are not seen by this instance.
     */
    private List<IDebugServerVersion> versions = loadDebugServerVersions();

    @Override
    public Optional<IDebugServerVersion> getDebugServerVersionById(String id)
    {
        // A null id throws NullPointerException here rather than inside the stream.
        Preconditions.checkNotNull(id);
        return getDebugServerVersions().stream().filter(v -> id.equals(v.getId())).findFirst();
    }

    @Override
    public Optional<IDebugServerVersion> getDebugServerVersion(String version)
    {
        Preconditions.checkNotNull(version);
        return getDebugServerVersions().stream().filter(v -> version.equals(v.getVersion())).findFirst();
    }

    @Override
    public Collection<IDebugServerVersion> getDebugServerVersions()
    {
        // Returns the field's own list object, not a copy.
        return versions;
    }

    private List<IDebugServerVersion> loadDebugServerVersions()
    {
        List<IDebugServerVersion> result = new ArrayList<>();
        IConfigurationElement[] configElements = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(DEBUG_SERVER_VERSIONS);

        for (IConfigurationElement element : configElements)
        {
            String id = element.getAttribute(ATTRIBUTE_ID);
            String version = element.getAttribute(ATTRIBUTE_VERSION);

            // An element with a missing or empty id or version is logged as an error and left out,
            // so the list only ever holds fully specified entries.
            if (Strings.isNullOrEmpty(id) || Strings.isNullOrEmpty(version))
            {
                DebugCorePlugin.log(DebugCorePlugin.createErrorStatus(
                        MessageFormat.format("Incorrect 1C:Enterprise Runtime type properties: {0}, {1}", //$NON-NLS-1$
                                id, version)));
                continue;
            }

            result.add(new DebugServerVersion(id, version));
        }

        return result;
    }

}
