/*
 * Creates a debug target attached to a remote debug server in debug mode. doLaunch parses the
 * server URL from the configuration. getDebugTarget picks the infobase alias to debug: an alias
 * set on the launch wins over one in the configuration, and if neither exists the alias is derived
 * from the infobase found by its configured UUID. Without a usable URL, or without both an alias
 * and an infobase, the launch fails with IllegalStateException.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.debug.core.launchconfigurations.CustomErrorHandlingLaunchDelegate;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.platform.services.core.infobases.IInfobaseManager;
import com._1c.g5.v8.dt.platform.services.core.infobases.InfobaseReferences;
import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;

public class RemoteRuntimeDebugLaunchDelegate
    extends CustomErrorHandlingLaunchDelegate
{
    @Inject
    private IRuntimeDebugClientTargetManager runtimeDebugTargetManager;

    @Inject
    private IInfobaseManager infobaseManager;

    @Override
    public void doLaunch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException
    {
        // Any mode other than debug adds no target.
        if (!mode.equals(ILaunchManager.DEBUG_MODE))
        {
            return;
        }
        try
        {
            // A missing or malformed URL attribute ends in the MalformedURLException handler
            // below.
            URL debugServerUrl = new URL(
                configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_SERVER_URL", (String)null)); //$NON-NLS-1$
            launch.addDebugTarget(getDebugTarget(configuration, launch, debugServerUrl));
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException("Client must provide valid debug server URL", e);
        }
    }

    private IDebugTarget getDebugTarget(ILaunchConfiguration configuration, ILaunch launch, URL debugServerUrl)
        throws CoreException
    {
        // Both lookups run up front; when an alias is present it overrides the infobase's own
        // alias in the first branch.
        Optional<String> infobaseAlias = getInfobaseAlias(configuration, launch);
        Optional<InfobaseReference> infobase = getInfobaseReference(configuration);
        if (infobase.isPresent())
        {
            // orElseGet derives the alias from the infobase only when no explicit alias exists.
            return runtimeDebugTargetManager.createRemote(debugServerUrl.toString(),
                infobaseAlias.orElseGet(() -> InfobaseReferences.getAlias(infobase.get())), launch);
        }
        else if (infobaseAlias.isPresent())
        {
            return runtimeDebugTargetManager.createRemote(debugServerUrl.toString(), infobaseAlias.get(), launch);
        }
        else
        {
            throw new IllegalStateException("Client must provide infobase UUID or debug infobase alias");
        }
    }

    private Optional<InfobaseReference> getInfobaseReference(ILaunchConfiguration configuration)
        throws CoreException
    {
        String infobaseUuid =
            configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_INFOBASE_UUID", (String)null); //$NON-NLS-1$
        // A null or empty UUID means no infobase; a non-empty value that is not a valid UUID makes
        // UUID.fromString throw IllegalArgumentException.
        if (!Strings.isNullOrEmpty(infobaseUuid))
        {
            // If the manager returns null for this UUID, the result is empty, the same as having
            // no UUID.
            return Optional.ofNullable(infobaseManager.get(UUID.fromString(infobaseUuid)));
        }
        else
        {
            return Optional.empty();
        }
    }

    private Optional<String> getInfobaseAlias(ILaunchConfiguration configuration, ILaunch launch)
        throws CoreException
    {
        // The launch attribute is checked first, so a value set on this launch overrides the saved
        // configuration's alias.
        String launchAlias = launch.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_INFOBASE_ALIAS"); //$NON-NLS-1$
        if (launchAlias != null)
        {
            return Optional.of(launchAlias);
        }
        else
        {
            return Optional.ofNullable(
                configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_INFOBASE_ALIAS", (String)null)); //$NON-NLS-1$
        }
    }
}
