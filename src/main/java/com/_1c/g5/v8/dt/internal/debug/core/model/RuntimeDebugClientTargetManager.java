/*
 * Keeps a registry of runtime debug client targets and reuses, creates or launches them. Remote
 * targets are keyed by debug server URL and infobase alias, and local targets by runtime
 * installation and infobase. The create methods build a target through the factory, connect it,
 * and store it under its key. The connection step prompts through a status handler when the server
 * asks for credentials. The get methods return a live stored target, or else start a new unsaved
 * launch configuration built from the caller's launch attributes and return that launch's debug
 * target. Each map has its own lock, and the debug event listener registered in the constructor
 * removes terminated targets from both maps.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.common.HttpUtil;
import com._1c.g5.v8.dt.common.Pair;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.debug.core.DebugCredentials;
import com._1c.g5.v8.dt.debug.core.launchconfigurations.DebugServerLocation;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetFactory;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTargetManager;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.launchconfigurations.DummyProcess;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.platform.services.core.infobases.InfobaseReferences;
import com._1c.g5.v8.dt.platform.services.core.runtimes.RuntimeInstallations;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallation;
import com._1c.g5.v8.dt.platform.services.core.runtimes.environments.IResolvableRuntimeInstallationManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.IDebugServerExecutor;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.ILaunchableRuntimeComponent;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.IRuntimeComponentManager;
import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.RuntimeExecutionException;
import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.net.URI;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;

public class RuntimeDebugClientTargetManager
    implements IRuntimeDebugClientTargetManager, IDebugEventSetListener
{

    /**
     * Regex character class that createCommonDebugLaunchConfiguration uses to replace each listed
     * character in a configuration name with a space, so "a:b?c" becomes "a b c".
     */
    private static final String DISALLOWED_CONFIGURATION_NAME_CHARS_PATTERN = "[@&:\\*\\?<>\\|]"; //$NON-NLS-1$

    private static class RemoteKey
    {

        private final String infobaseAlias;

        private final String debugServerUrl;

        private RemoteKey(String infobaseAlias, String debugServerUrl)
        {
            this.infobaseAlias = infobaseAlias;
            this.debugServerUrl = debugServerUrl;
        }

        @Override
        public int hashCode()
        {
            // Both fields are lowercased before hashing so that keys equal under the
            // case-insensitive equals below also hash alike.
            return Objects.hashCode(toLowerCase(debugServerUrl), toLowerCase(infobaseAlias));
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            RemoteKey other = (RemoteKey)obj;
            if (Objects.equal(toLowerCase(debugServerUrl), toLowerCase(other.debugServerUrl))
                && Objects.equal(toLowerCase(infobaseAlias), toLowerCase(other.infobaseAlias)))
            {
                return true;
            }

            return false;
        }

    }

    /**
     * Key for localTargets, built either from an alias or from an infobase reference, plus the
     * runtime installation location. The unused identity field is null, so an alias-built key
     * never equals a reference-built key. The location is compared as a URI, the alias without
     * case, and the reference through InfobaseReferences.equals.
     */
    private static class LocalKey
    {

        private final String infobaseAlias;

        private final InfobaseReference infobase;

        private final URI runtimeLocation;

        /**
         * Alias-based key; the location is read from the installation at construction, so a null
         * installation fails here.
         */
        private LocalKey(String infobaseAlias, RuntimeInstallation runtimeInstallation)
        {
            this.infobaseAlias = infobaseAlias;
            this.runtimeLocation = runtimeInstallation.getLocation();
            this.infobase = null;
        }

        /**
         * Reference-based key; the alias is derived later by getAlias when connecting.
         */
        private LocalKey(InfobaseReference infobase, RuntimeInstallation runtimeInstallation)
        {
            this.infobaseAlias = null;
            this.runtimeLocation = runtimeInstallation.getLocation();
            this.infobase = infobase;
        }

        /**
         * Supplies the alias passed to tryConnect: the stored alias, or one derived from the
         * infobase reference. The state check throws IllegalStateException when the key was built
         * with a null alias or a null reference.
         */
        private String getAlias()
        {
            Preconditions.checkState(infobaseAlias != null || infobase != null);

            if (infobaseAlias != null)
            {
                return infobaseAlias;
            }
            return InfobaseReferences.getAlias(infobase);
        }

        @Override
        public int hashCode()
        {
            // The alias is lowercased to agree with the case-insensitive comparison in equals.
            return Objects.hashCode(runtimeLocation, toLowerCase(infobaseAlias), infobase);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            LocalKey other = (LocalKey)obj;
            if (Objects.equal(runtimeLocation, other.runtimeLocation)
                && Objects.equal(toLowerCase(infobaseAlias), toLowerCase(other.infobaseAlias))
                && InfobaseReferences.equals(infobase, other.infobase))
            {
                return true;
            }
            return false;
        }

    }

    /**
     * Creates the targets for both remote and local connections. This and the other injected
     * fields are set after the constructor runs, so the constructor must not use them.
     */
    @Inject
    private IRuntimeDebugClientTargetFactory runtimeDebugClientTargetFactory;

    @Inject
    private IRuntimeComponentManager runtimeComponentManager;

    @Inject
    private IResolvableRuntimeInstallationManager resolvableRuntimeInstallationManager;

    @Inject
    private IV8ProjectManager v8ProjectManager;

    /**
     * Bidirectional maps let handleDebugEvents remove a terminated target by value through
     * inverse(). A BiMap also refuses to bind one target to two different keys.
     */
    private BiMap<LocalKey, IRuntimeDebugClientTarget> localTargets;
    private BiMap<RemoteKey, IRuntimeDebugClientTarget> remoteTargets =
        HashBiMap.create();

    /**
     * localLock guards localTargets and remoteLock guards remoteTargets. Only handleDebugEvents
     * takes both, local first, then remote. Both are reentrant, so a nested call from the same
     * thread does not block.
     */
    private Lock localLock;
    private Lock remoteLock;

    public RuntimeDebugClientTargetManager()
    {
        this.localTargets = HashBiMap.create();
        this.remoteLock = new ReentrantLock();
        this.localLock = new ReentrantLock();

        // Registers for debug events for the manager's lifetime; each constructed instance
        // registers itself.
        DebugPlugin.getDefault().addDebugEventListener(this);
    }

    /**
     * Returns the stored target when it is still live. Otherwise it launches a new remote runtime
     * configuration from the caller's configuration attributes and returns that launch's target.
     * This method does not put the launched target into remoteTargets. The cast requires the
     * launched configuration to produce an IRuntimeDebugClientTarget.
     */
    @Override
    public IRuntimeDebugClientTarget getRemote(String debugServerUrl, String infobaseAlias, ILaunch launch)
        throws CoreException
    {
        RemoteKey key = new RemoteKey(infobaseAlias, debugServerUrl);
        try
        {
            // The lock is held across the launch; because it is reentrant, a call back into
            // createRemote on this thread during the launch can still take it.
            remoteLock.lock();

            IRuntimeDebugClientTarget debugTarget = remoteTargets.get(key);

            if (isCorrect(debugTarget))
            {
                return debugTarget;
            }

            Map<String, Object> attributes = launch.getLaunchConfiguration().getAttributes();

            ILaunch remoteDebugProcess = launchRemoteDebugProcess(debugServerUrl, infobaseAlias, attributes);
            // Re-adds the caller's launch after the newly started one.
            moveToTop(launch);

            return (IRuntimeDebugClientTarget)remoteDebugProcess.getDebugTarget();
        }
        finally
        {
            remoteLock.unlock();
        }
    }

    /**
     * Creates and connects a new remote target, using the password stored in the launch
     * configuration. The target is registered only if the connection succeeds. A live target
     * already stored for the key causes an INFO status with code 2001, which lets callers tell a
     * duplicate from a failure.
     */
    @Override
    public IRuntimeDebugClientTarget createRemote(String debugServerUrl, String infobaseAlias, ILaunch launch)
        throws CoreException
    {
        RemoteKey key = new RemoteKey(infobaseAlias, debugServerUrl);

        try
        {
            remoteLock.lock();

            IRuntimeDebugClientTarget debugTarget = remoteTargets.get(key);

            if (isCorrect(debugTarget))
            {
                throw new CoreException(createDebugConnectionDuplicationStatus(debugServerUrl));
            }

            // No server process is started for a remote connection, so the target is given a
            // DummyProcess on the caller's launch.
            IProcess process = new DummyProcess(launch,
                Messages.RuntimeDebugClientTargetManager_Runtime_debug_process_label);
            ScriptVariant scriptVariant = getConfigurationScriptVariant(launch);

            debugTarget = runtimeDebugClientTargetFactory.create(launch, process, scriptVariant);

            // The user name starts as null. tryConnect returns false when the server's credential
            // prompt is cancelled or connect itself reports failure, and both cases become an
            // error here.
            if (!tryConnect(debugTarget, debugServerUrl, infobaseAlias, null, getPassword(launch)))
            {
                throw new CoreException(DebugCorePlugin.createErrorStatus(MessageFormat
                    .format(Messages.RuntimeDebugClientTarget_Could_not_connect_to__0__debug_server, debugServerUrl)));
            }

            remoteTargets.put(key, debugTarget);

            return debugTarget;
        }
        finally
        {
            remoteLock.unlock();
        }
    }

    /**
     * Same flow as the other createRemote, but the password comes from the caller; an empty string
     * is turned into null, so "" and null are passed on the same way.
     */
    @Override
    public IRuntimeDebugClientTarget createRemote(String debugServerUrl, String debugServerPassword,
        String infobaseAlias, ILaunch launch)
        throws CoreException
    {
        RemoteKey key = new RemoteKey(infobaseAlias, debugServerUrl);

        try
        {
            remoteLock.lock();

            IRuntimeDebugClientTarget debugTarget = remoteTargets.get(key);

            if (isCorrect(debugTarget))
            {
                throw new CoreException(createDebugConnectionDuplicationStatus(debugServerUrl));
            }

            IProcess process = new DummyProcess(launch,
                Messages.RuntimeDebugClientTargetManager_Runtime_debug_process_label);
            ScriptVariant scriptVariant = getConfigurationScriptVariant(launch);

            debugTarget = runtimeDebugClientTargetFactory.create(launch, process, scriptVariant);

            if (!tryConnect(debugTarget, debugServerUrl, infobaseAlias, null,
                Strings.emptyToNull(debugServerPassword)))
            {
                throw new CoreException(DebugCorePlugin.createErrorStatus(MessageFormat
                    .format(Messages.RuntimeDebugClientTarget_Could_not_connect_to__0__debug_server, debugServerUrl)));
            }

            remoteTargets.put(key, debugTarget);

            return debugTarget;
        }
        finally
        {
            remoteLock.unlock();
        }
    }

    @Override
    public IRuntimeDebugClientTarget getLocal(RuntimeInstallation installation, String infobaseAlias,
        int port, ILaunch launch)
        throws CoreException
    {
        // Alias-based lookup; aliases that differ only in case share one entry for the same
        // installation location.
        return getLocal(installation, new LocalKey(infobaseAlias, installation), port, launch);
    }

    @Override
    public IRuntimeDebugClientTarget createLocal(RuntimeInstallation installation, String infobaseAlias,
        int port, ILaunch launch)
        throws CoreException
    {
        return createLocal(installation, new LocalKey(infobaseAlias, installation), port, launch);
    }

    @Override
    public IRuntimeDebugClientTarget createLocal(RuntimeInstallation installation, InfobaseReference infobase,
        int port, ILaunch launch)
        throws CoreException
    {
        return createLocal(installation, new LocalKey(infobase, installation), port, launch);
    }

    @Override
    public IRuntimeDebugClientTarget getLocal(RuntimeInstallation installation, InfobaseReference infobase,
        int port, ILaunch launch)
        throws CoreException
    {
        return getLocal(installation, new LocalKey(infobase, installation), port, launch);
    }

    /**
     * Acts only when the launch has a live debug target whose own launch uses an unsaved
     * working-copy configuration, which is the kind createCommonDebugLaunchConfiguration produces.
     * That target is terminated unless some launch with a saved configuration shares it and still
     * has an unterminated process.
     */
    @Override
    public void processTerminated(IProcess process, ILaunch parent)
    {
        IDebugTarget candidate = parent.getDebugTarget();

        if (candidate == null || candidate.isTerminated()
            || !candidate.getLaunch().getLaunchConfiguration().isWorkingCopy())
        {
            return;
        }

        // Example: a saved launch shares the target and one of its two processes still runs, so
        // terminate turns false and the target stays alive.
        boolean terminate = true;
        for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches())
        {
            ILaunchConfiguration launchConfiguration = launch.getLaunchConfiguration();
            if (candidate == launch.getDebugTarget() && !launchConfiguration.isWorkingCopy())
            {
                for (IProcess launchProcess : launch.getProcesses())
                {
                    if (!launchProcess.isTerminated())
                    {
                        terminate = false;
                    }
                }
            }
        }

        if (terminate)
        {
            try
            {
                // Failures are logged rather than thrown, because this callback has no way to
                // report them.
                candidate.terminate();
            }
            catch (CoreException e)
            {
                DebugCorePlugin.log(e);
            }
        }
    }

    /**
     * Removes each terminated IRuntimeDebugClientTarget from both maps by value. Removing a target
     * that a map does not hold leaves that map unchanged, so one event clears whichever map holds
     * it. Locks are released in the reverse order of acquisition.
     */
    @Override
    public void handleDebugEvents(DebugEvent[] events)
    {
        for (DebugEvent event : events)
        {
            if (event.getKind() == DebugEvent.TERMINATE && event.getSource() instanceof IRuntimeDebugClientTarget)
            {
                IRuntimeDebugClientTarget terminated = (IRuntimeDebugClientTarget)event.getSource();

                try
                {
                    localLock.lock();
                    remoteLock.lock();
                    localTargets.inverse().remove(terminated);
                    remoteTargets.inverse().remove(terminated);
                }
                finally
                {
                    remoteLock.unlock();
                    localLock.unlock();
                }
            }
        }
    }

    /**
     * Rejects a live duplicate, picks a port, finds a debug server component, starts it, and wraps
     * the process as an IProcess. It then connects a new target to the server's URL and registers
     * it only after a successful connect. A RuntimeExecutionException from finding or starting the
     * server becomes a CoreException carrying its message.
     */
    private IRuntimeDebugClientTarget createLocal(RuntimeInstallation installation, LocalKey key, int port,
        ILaunch launch) throws CoreException
    {
        try
        {
            localLock.lock();

            IRuntimeDebugClientTarget debugTarget = localTargets.get(key);
            if (isCorrect(debugTarget))
            {
                throw new CoreException(createDebugConnectionDuplicationStatus(debugTarget.getDebugServerUrl()));
            }

            // -1 asks for a free port; if none is found, findFreePort's -1 triggers the error.
            // Example: -1 with port 1560 free runs the server on 1560, while an explicit 1550 is
            // used as given.
            port = (port == -1) ? HttpUtil.findFreePort() : port;
            if (port == -1)
            {
                throw new CoreException(DebugCorePlugin
                    .createErrorStatus(Messages.RuntimeDebugClientTargetManager_Free_port_not_found));
            }

            Pair<ILaunchableRuntimeComponent, IDebugServerExecutor> debugServer;
            try
            {
                debugServer = this.runtimeComponentManager.getComponentAndExecutor(installation,
                    "com._1c.g5.v8.dt.platform.services.core.componentTypes.DebugServer"); //$NON-NLS-1$

                // When the installation has no debug server component and its location is not a
                // file location, the default EnterprisePlatform installation with the same version
                // and build is tried instead. If that also yields nothing, the not-found error
                // below is thrown.
                if (debugServer == null && !RuntimeInstallations.isFile(installation.getLocation()))
                {
                    IResolvableRuntimeInstallation local = this.resolvableRuntimeInstallationManager
                        .getDefault("com._1c.g5.v8.dt.platform.services.core.runtimeType.EnterprisePlatform", //$NON-NLS-1$
                            installation.getVersionWithBuild());
                    DebugCorePlugin.trace("/trace/model", //$NON-NLS-1$
                        "Non-local 1C:Enterprise is deugging, debug server fallback is: " + local); //$NON-NLS-1$

                    debugServer = local == null ? null : runtimeComponentManager.getComponentAndExecutor(
                        local.get("com._1c.g5.v8.dt.platform.services.core.componentTypes.DebugServer"), //$NON-NLS-1$
                        "com._1c.g5.v8.dt.platform.services.core.componentTypes.DebugServer"); //$NON-NLS-1$
                }
                if (debugServer == null)
                {
                    throw new CoreException(DebugCorePlugin.createErrorStatus(
                        MessageFormat.format(Messages.RuntimeDebugClientTargetManager_Debug_server_not_found_in__0__runtime_installation,
                            installation.getName())));
                }

                // Starts the server with the chosen component, the port and this JVM's process id.
                Process debugServerProcess = debugServer.second.runServer(debugServer.first, port, ProcessHandle.current().pid());
                // The label is the server's command plus a timestamp. Optional.get requires the
                // operating system to report the command, and otherwise throws
                // NoSuchElementException.
                IProcess process = DebugPlugin.newProcess(launch, debugServerProcess,
                    formatProcessName(debugServerProcess.toHandle().info().command().get()));

                // The URL uses this machine's host name rather than a loopback address when the
                // name can be resolved.
                String debugServerUrl = buildLocalConnectionUrl(port);

                ScriptVariant scriptVariant = getConfigurationScriptVariant(launch);

                debugTarget = this.runtimeDebugClientTargetFactory.create(launch, process, scriptVariant);

                // key.getAlias() yields the given alias or the one derived from the infobase
                // reference.
                if (!tryConnect(debugTarget, debugServerUrl, key.getAlias(), null, getPassword(launch)))
                {
                    throw new CoreException(DebugCorePlugin.createErrorStatus(MessageFormat
                        .format(Messages.RuntimeDebugClientTarget_Could_not_connect_to__0__debug_server,
                            debugServerUrl)));
                }

                localTargets.put(key, debugTarget);

                return debugTarget;
            }
            catch (RuntimeExecutionException e)
            {
                throw new CoreException(DebugCorePlugin.createErrorStatus(
                    MessageFormat.format(Messages.RuntimeDebugClientTargetManager_Debug_server_process_start_error__0,
                        e.getMessage()),
                    e));
            }
        }
        finally
        {
            localLock.unlock();
        }
    }

    /**
     * Returns the stored live target, or else launches a local runtime configuration built from
     * the caller's attributes and returns its target. A port above zero overrides the debug server
     * port attribute; 0 or a negative port keeps whatever port the attributes carry.
     */
    private IRuntimeDebugClientTarget getLocal(RuntimeInstallation installation, LocalKey key, int port,
        ILaunch launch) throws CoreException
    {
        try
        {
            localLock.lock();

            IRuntimeDebugClientTarget debugTarget = localTargets.get(key);
            if (isCorrect(debugTarget))
            {
                return debugTarget;
            }

            Map<String, Object> attributes = launch.getLaunchConfiguration().getAttributes();
            if (port > 0)
            {
                attributes.put("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_SERVER_PORT", Integer.valueOf(port)); //$NON-NLS-1$
            }

            ILaunch localDebugProcess = launchLocalDebugProcess(attributes);
            moveToTop(launch);

            return (IRuntimeDebugClientTarget)localDebugProcess.getDebugTarget();
        }
        finally
        {
            localLock.unlock();
        }
    }

    /**
     * Removing and then adding the launch again places it after any launch added since, such as
     * the one just started.
     */
    private void moveToTop(ILaunch launch)
    {
        ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();

        launchManager.removeLaunch(launch);
        launchManager.addLaunch(launch);
    }

    /**
     * Tries to connect and retries when the server asks for credentials. On code 2002 the status
     * handler for that status is asked for a password; on 2003 it is asked for a user name and
     * password. Each answer triggers a recursive attempt, so every rejection prompts again until a
     * connect succeeds or the handler returns null, which gives false. Any other DebugException is
     * rethrown.
     */
    private boolean tryConnect(IRuntimeDebugClientTarget target, String debugServerUrl, String infobaseAlias,
        String userName, String password) throws CoreException
    {
        DebugCorePlugin.trace("/trace/model", //$NON-NLS-1$
            MessageFormat.format("Trying to connect with debug server URL \"{0}\" and infobase alias  \"{1}\"", debugServerUrl, //$NON-NLS-1$
                infobaseAlias));

        try
        {
            return target.connect(debugServerUrl, infobaseAlias, userName, password);
        }
        catch (DebugException e)
        {
            IStatus status = e.getStatus();
            // the debug server asks for a password
            if (status.getCode() == 2002)
            {
                IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
                String newPassword = (String)handler.handleStatus(status, debugServerUrl);
                if (newPassword != null)
                {
                    // A password-only retry drops any earlier user name.
                    return tryConnect(target, debugServerUrl, infobaseAlias, null, newPassword);
                }
                else
                {
                    return false;
                }
            }
            // the debug server asks for a user name and a password
            else if (status.getCode() == 2003)
            {
                IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(status);
                DebugCredentials newCredentials = (DebugCredentials)handler.handleStatus(status, debugServerUrl);
                if (newCredentials != null)
                {
                    return tryConnect(target, debugServerUrl, infobaseAlias, newCredentials.getUserName(),
                        newCredentials.getPassword());
                }
                else
                {
                    return false;
                }
            }
            else
            {
                throw e;
            }
        }
    }

    private String buildLocalConnectionUrl(int port)
    {
        String hostName = getHostName();
        if (hostName == null)
        {
            hostName = "localhost"; //$NON-NLS-1$
        }
        return String.format("%s://%s:%s/", "http", hostName, port); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Logs the UnknownHostException and returns null so that buildLocalConnectionUrl falls back to
     * localhost.
     */
    private String getHostName()
    {
        try
        {
            return HttpUtil.getHostName();
        }
        catch (UnknownHostException e)
        {
            DebugCorePlugin.log(e);
            return null;
        }
    }

    /**
     * INFO severity with code 2001 under the debug core plugin id. The create methods throw this
     * status when a live target already exists for the key.
     */
    private IStatus createDebugConnectionDuplicationStatus(String debugServerUrl)
    {
        return new Status(IStatus.INFO, "com._1c.g5.v8.dt.debug.core", //$NON-NLS-1$
            2001, MessageFormat
                .format(Messages.RuntimeDebugClientTargetManager_Duplication_connection_attempt_for_addess__0,
                    debugServerUrl),
            null);
    }

    /**
     * Reads the project name attribute and returns that project's script variant. ENGLISH is the
     * result when the attribute is missing, the project is not found, or the project reports no
     * variant.
     */
    private ScriptVariant getConfigurationScriptVariant(ILaunch launch)
        throws CoreException
    {
        String projectName = launch.getLaunchConfiguration()
            .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", (String)null); //$NON-NLS-1$

        ScriptVariant result = null;
        if (projectName != null)
        {
            IV8Project project = v8ProjectManager.getProject(projectName);
            if (project != null)
            {
                result = project.getScriptVariant();
            }
        }

        return result == null ? ScriptVariant.ENGLISH : result;
    }

    /**
     * Null when the launch configuration has no password attribute.
     */
    private String getPassword(ILaunch launch)
        throws CoreException
    {
        return launch.getLaunchConfiguration()
            .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_SERVER_PASSWORD", (String)null); //$NON-NLS-1$
    }

    /**
     * Builds an unsaved RemoteRuntime working copy from the copied attributes, overrides the URL
     * and alias, and launches it in debug mode with a monitor that reports no progress.
     */
    private ILaunch launchRemoteDebugProcess(String debugServerUrl, String infobaseAlias,
        Map<String, Object> attributes)
        throws CoreException
    {
        ILaunchConfigurationWorkingCopy launchConfiguration = createCommonDebugLaunchConfiguration(attributes,
            Messages.RuntimeDebugClientTargetManager_Runtime_debug_process_label,
            "com._1c.g5.v8.dt.debug.core.RemoteRuntime"); //$NON-NLS-1$
        launchConfiguration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_SERVER_URL", debugServerUrl); //$NON-NLS-1$
        launchConfiguration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_DEBUG_INFOBASE_ALIAS", infobaseAlias); //$NON-NLS-1$

        return launchConfiguration.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
    }

    /**
     * Builds an unsaved LocalRuntime working copy and forces the debug server location to LOCAL,
     * whatever the copied attributes held.
     */
    private ILaunch launchLocalDebugProcess(Map<String, Object> attributes) throws CoreException
    {
        ILaunchConfigurationWorkingCopy launchConfiguration = createCommonDebugLaunchConfiguration(attributes,
            Messages.RuntimeDebugClientTargetManager_Local_debug_process_name,
            "com._1c.g5.v8.dt.debug.core.LocalRuntime"); //$NON-NLS-1$

        launchConfiguration.setAttribute("com._1c.g5.v8.dt.debug.core.ATTR_USE_LOCAL_DEBUG_SERVER", //$NON-NLS-1$
            DebugServerLocation.LOCAL.name());

        return launchConfiguration.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
    }

    /**
     * Creates an unsaved working copy (null container) of the given type with a sanitized name and
     * a copy of the attributes, enabled for debug mode. Its mapped resource is the workspace
     * member named by the project name attribute. processTerminated recognizes these launches by
     * their working-copy configuration.
     */
    private ILaunchConfigurationWorkingCopy createCommonDebugLaunchConfiguration(Map<String, Object> attributes,
        String name, String launchConfigurationType) throws CoreException
    {
        // The working copy is given its own map rather than the caller's.
        Map<String, Object> attributesCopy = new HashMap<>(attributes);
        ILaunchConfigurationType configurationType = DebugPlugin.getDefault()
            .getLaunchManager()
            .getLaunchConfigurationType(launchConfigurationType);
        ILaunchConfigurationWorkingCopy workingCopy =
            configurationType.newInstance(null, name.replaceAll(DISALLOWED_CONFIGURATION_NAME_CHARS_PATTERN, " ")); //$NON-NLS-1$
        workingCopy.setAttributes(attributesCopy);
        workingCopy.addModes(Sets.newHashSet(ILaunchManager.DEBUG_MODE));

        String path = workingCopy.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", (String)null); //$NON-NLS-1$
        // The project name is resolved as a path relative to the workspace root; findMember
        // returns null when no such member exists.
        IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
        workingCopy.setMappedResources(new IResource[] { resource });

        return workingCopy;
    }

    /**
     * Appends the current time in the default locale's medium date and time style, as in "command
     * (date, time)", so repeated server launches get distinct labels.
     */
    private String formatProcessName(String processName)
    {
        String timestamp =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date());
        return String.format("%s (%s)", processName, timestamp); //$NON-NLS-1$
    }

    /**
     * A target counts as live when it is non-null and neither terminated nor terminating. The cast
     * lets null through but requires any other value to be a RuntimeDebugClientTarget.
     */
    private boolean isCorrect(IRuntimeDebugClientTarget candidate)
    {
        RuntimeDebugClientTarget target = (RuntimeDebugClientTarget)candidate;

        if (target != null && !target.isTerminated() && !target.isTerminating())
        {
            return true;
        }
        return false;
    }

    /**
     * Null-safe lowercasing in the default locale, used by both key classes so that comparisons
     * ignore case.
     */
    private static String toLowerCase(String string)
    {
        return string == null ? null : string.toLowerCase();
    }

}
