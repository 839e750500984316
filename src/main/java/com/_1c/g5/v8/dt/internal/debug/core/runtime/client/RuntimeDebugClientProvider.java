/*
 * Finds the client that matches the debug server's reported version. The constructor reads the
 * registry contributions once and builds a map from version string to the contribution that can
 * create a client for that version. `get` then asks the server for its version with a short-lived
 * resolver and looks that string up in the map. On a match it creates a new client and, for the
 * HTTP client, tells it which version it serves. Bad contributions are logged and skipped, not
 * thrown, so one broken contribution does not stop the others from loading.
 */
package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.UnsupportedDebugServerException;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersionRegistry;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Provides debug client instance depending on the debug server version.
 *
 */
public class RuntimeDebugClientProvider
    implements IRuntimeDebugClientProvider
{

    /**
     * Extension point id that `loadClients` queries. Each contribution under it names a client
     * class and nests `debugServerVersion` children.
     */
    private static final String RUNTIME_DEBUG_CLIENTS = "com._1c.g5.v8.dt.debug.core.runtimeDebugClients"; //$NON-NLS-1$
    private static final String ATTRIBUTE_DEBUG_SERVER_VERSION = "debugServerVersion"; //$NON-NLS-1$
    private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
    private static final String EQUAL = "equal"; //$NON-NLS-1$ (then extension works only for concrete version)
    private static final String SINCE = "since"; //$NON-NLS-1$ (then extension works since concrete version)

    /**
     * Attribute on each `equal` or `since` element that holds a version id, which is resolved
     * through the version registry.
     */
    private static final String VALUE = "value"; //$NON-NLS-1$

    @Inject
    private RuntimeDebugModelXmlSerializer serializer;

    /**
     * Keys are the strings from `IDebugServerVersion.getVersion()`, and the server must report
     * exactly the same string in `get`. The map is filled only in the constructor and only read
     * afterwards.
     */
    private Map<String, RuntimeDebugClientExtension> clients;

    @Inject
    public RuntimeDebugClientProvider(IDebugServerVersionRegistry debugServerVersionRegistry)
    {
        // The extension registry is read only here, so each provider sees the contributions
        // present when it is built.
        clients = loadClients(Preconditions.checkNotNull(debugServerVersionRegistry));
    }

    @Override
    public IRuntimeDebugClient get(String debugServerUrl)
        throws UnsupportedDebugServerException, RuntimeDebugClientException
    {
        // A new resolver is made for each call and disposed in the `finally` block, including when
        // lookup or creation throws.
        ApiResolveDebugHttpClient apiResolver = new ApiResolveDebugHttpClient(serializer);
        try
        {
            String version = apiResolver.getVersion(debugServerUrl);
            // The lookup is an exact string match. If the server reports a version that no
            // contribution covers, the `UnsupportedDebugServerException` carries that reported
            // string.
            RuntimeDebugClientExtension extension = clients.get(version);
            if (extension == null)
            {
                throw new UnsupportedDebugServerException(version);
            }
            // Each call creates a new client object from the contribution's class attribute. A
            // `CoreException` from that instantiation is wrapped into
            // `RuntimeDebugClientException` below.
            IRuntimeDebugClient client = extension.create();
            // The version passed on is the concrete one the map entry was made for. For a `since`
            // contribution that is the matching later version, not the minimum it declared.
            if (client instanceof RuntimeDebugHttpClient)
            {
                ((RuntimeDebugHttpClient)client).setVersion(extension.version);
            }
            return client;
        }
        catch (CoreException e)
        {
            throw new RuntimeDebugClientException(e);
        }
        finally
        {
            apiResolver.dispose();
        }
    }

    /**
     * Walks each contribution, then its `debugServerVersion` children, then the `equal` or `since`
     * elements inside them. Each problem found on the way is logged as an error status and that
     * item is skipped.
     */
    private Map<String, RuntimeDebugClientExtension> loadClients(IDebugServerVersionRegistry debugServerVersionRegistry)
    {
        Map<String, RuntimeDebugClientExtension> result = new HashMap<>();
        IConfigurationElement[] configurationElements =
            Platform.getExtensionRegistry().getConfigurationElementsFor(RUNTIME_DEBUG_CLIENTS);
        for (IConfigurationElement configurationElement : configurationElements)
        {
            String className = configurationElement.getAttribute(ATTRIBUTE_CLASS);
            // Without a class attribute, nothing can be instantiated, so the whole contribution is
            // skipped.
            if (className == null)
            {
                DebugCorePlugin.log(
                    DebugCorePlugin.createErrorStatus(MessageFormat
                        .format("Attributes \"{0}\" not defined in 1C:Enterprise debug client extension", //$NON-NLS-1$
                            ATTRIBUTE_CLASS)));
            }
            else
            {
                IConfigurationElement[] debugServerVersionAttributes =
                    configurationElement.getChildren(ATTRIBUTE_DEBUG_SERVER_VERSION);
                if (debugServerVersionAttributes.length == 0)
                {
                    DebugCorePlugin.log(DebugCorePlugin.createErrorStatus(
                        MessageFormat.format("No supported 1C:Enterprise debug server versions registered for {0}", //$NON-NLS-1$
                            className)));
                }
                else
                {
                    for (IConfigurationElement debugServerVersionAttribute : debugServerVersionAttributes)
                    {
                        // Children are taken regardless of name. An element named something other
                        // than `equal` or `since` passes the checks below but registers nothing.
                        for (IConfigurationElement debugServerElement : debugServerVersionAttribute.getChildren())
                        {
                            String value = debugServerElement.getAttribute(VALUE);
                            if (!Strings.isNullOrEmpty(value))
                            {
                                Optional<IDebugServerVersion> debugServerVersion =
                                    debugServerVersionRegistry.getDebugServerVersionById(value);
                                if (debugServerVersion.isPresent())
                                {
                                    String version = debugServerVersion.get().getVersion();
                                    // This only checks the version named in the element. A `since`
                                    // entry later writes its higher versions with `put`, replacing
                                    // any mapping already there, while the named minimum keeps
                                    // whichever contribution registered it first.
                                    if (result.containsKey(version))
                                    {
                                        DebugCorePlugin
                                            .log(DebugCorePlugin
                                                .createErrorStatus(MessageFormat.format(
                                                    "There is already registered 1C:Enterprise debug client for version \"{0}\"", //$NON-NLS-1$
                                                    version)));
                                    }
                                    else
                                    {
                                        // Names are compared ignoring case, and the two tests are
                                        // independent. An `equal` element maps only its own
                                        // version.
                                        if (EQUAL.equalsIgnoreCase(debugServerElement.getName()))
                                        {
                                            result.put(version, new RuntimeDebugClientExtension(configurationElement,
                                                debugServerVersion.get()));
                                        }
                                        if (SINCE.equalsIgnoreCase(debugServerElement.getName()))
                                        {
                                            IDebugServerVersion minDebugServerVersion = debugServerVersion.get();
                                            // The filter uses `>= 0`, so the minimum is included.
                                            // For example, with registry versions 1, 2 and 3 and
                                            // `since` 2, keys for 2 and 3 are added, each paired
                                            // with its own version object.
                                            List<IDebugServerVersion> debugServerVersions =
                                                debugServerVersionRegistry.getDebugServerVersions().stream()
                                                    .filter(candidate -> candidate
                                                        .compareTo(minDebugServerVersion) >= 0)
                                                    .collect(Collectors.toList());
                                            for (IDebugServerVersion debugVersion : debugServerVersions)
                                            {
                                                result.put(debugVersion.getVersion(),
                                                    new RuntimeDebugClientExtension(configurationElement, debugVersion));
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    DebugCorePlugin.log(
                                        DebugCorePlugin.createErrorStatus(MessageFormat.format(
                                            "1C:Enterprise debug server with id \"{0}\" not registered", value))); //$NON-NLS-1$
                                }
                            }
                            else
                            {
                                DebugCorePlugin
                                    .log(DebugCorePlugin
                                        .createErrorStatus(MessageFormat.format(
                                            "Cannot find \"{0}\" attribute in the configuration element", VALUE))); //$NON-NLS-1$
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Pairs a contribution with the concrete version it is registered for. This lets `get` create
     * the client lazily and also pass that version to it.
     */
    private final static class RuntimeDebugClientExtension
    {

        private final IConfigurationElement element;
        private final IDebugServerVersion version;

        private RuntimeDebugClientExtension(IConfigurationElement element, IDebugServerVersion version)
        {
            this.element = Preconditions.checkNotNull(element);
            this.version = Preconditions.checkNotNull(version);
        }

        private IRuntimeDebugClient create() throws CoreException
        {
            // Instantiates the class named by the class attribute each time it is called. If that
            // class does not implement `IRuntimeDebugClient`, the cast throws `ClassCastException`
            // rather than a `CoreException`.
            return (IRuntimeDebugClient)element.createExecutableExtension(ATTRIBUTE_CLASS);
        }
    }

}
