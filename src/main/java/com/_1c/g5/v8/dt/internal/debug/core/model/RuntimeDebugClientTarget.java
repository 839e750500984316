/*
 * Connects an Eclipse debug target to a remote debug server through an IRuntimeDebugClient and
 * mirrors what that server reports. connect retries configure-and-connect until the server
 * registers the client or a timeout passes, and then init starts an event dispatcher that calls
 * back into the handle* methods of this class. Each runtime debug target the server reports
 * becomes a RuntimeDebugTargetThread, and threads are grouped by session UUID into
 * RuntimeSessionThreadGroup objects held in copy-on-write collections. Workspace breakpoints reach
 * the server through the breakpoint listener methods, which keep a local set and resend the whole
 * line or exception breakpoint configuration on each change. A volatile State field tracks the
 * lifecycle, and both terminate paths pass through checkTerminating, so a second termination
 * request while terminating is ignored.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexManager;
import com._1c.g5.v8.dt.bm.index.emf.IBmEmfIndexProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProject;
import com._1c.g5.v8.dt.core.platform.IDependentProject;
import com._1c.g5.v8.dt.core.platform.IExtensionProject;
import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.IBslVariableFactory;
import com._1c.g5.v8.dt.debug.core.model.IDebugSession;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugClientTarget;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeDebugTargetThread;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventDispatcher;
import com._1c.g5.v8.dt.debug.core.model.IRuntimeEventProcessor;
import com._1c.g5.v8.dt.debug.core.model.IThreadGroupListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslRunToLineBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClientProvider;
import com._1c.g5.v8.dt.debug.core.runtime.client.RuntimeDebugClientException;
import com._1c.g5.v8.dt.debug.core.runtime.client.UnsupportedDebugServerException;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.AttachDebugUIResult;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleIdInternal;
import com._1c.g5.v8.dt.debug.model.base.data.BSLModuleType;
import com._1c.g5.v8.dt.debug.model.base.data.DbgTargetStateInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetId;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetTypeUtil;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.CompileError;
import com._1c.g5.v8.dt.debug.model.bsl.exceptions.CompileException;
import com._1c.g5.v8.dt.debug.model.core.GenericException;
import com._1c.g5.v8.dt.debug.model.rte.info.CheckBPCondErrorInfo;
import com._1c.g5.v8.dt.debug.model.rte.info.ErrorViewInfoData;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslBreakpointListenerManager;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslLineBreakpointInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.breakpoints.BslModuleInformation;
import com._1c.g5.v8.dt.internal.debug.core.model.evaluation.RuntimeEvaluationEngine;
import com._1c.g5.v8.dt.internal.debug.core.runtime.client.RuntimeDebugHttpClient;
import com._1c.g5.v8.dt.metadata.ExternalPropertyManagerProvider;
import com._1c.g5.v8.dt.metadata.IExternalPropertyManager;
import com._1c.g5.v8.dt.metadata.mdclass.BasicForm;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.platform.services.core.dump.IExternalObjectDumpSupport;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;

/**
 * The model implementation of the runtime debug target.
 * 
 */
@SuppressWarnings("restriction")
public class RuntimeDebugClientTarget extends RuntimeDebugElement
    implements IRuntimeDebugClientTarget, IRuntimeEventProcessor
{

    /**
     * {@value}
     */
    public static final String TRACE_OPTION = "/trace/model"; //$NON-NLS-1$

    /**
     * Pause in milliseconds after a failed connection attempt in connect; the pause is taken only
     * when the client throws, not when the server returns an unexpected result.
     */
    private static final int CONNECTION_ESTABLISH_WAITING_TIME = 500;

    /**
     * Total time budget in milliseconds for connection retries. With 500 ms pauses, at most about
     * twenty failed attempts fit, and fewer when each attempt itself takes time.
     */
    private static final int CONNECTION_ESTABLISH_TIME_OUT = 10000;

    /**
     * Creates the runtime client for a server URL; connect uses it only while runtimeClient is
     * still null, so every retry reuses one client instance.
     */
    @Inject
    private IRuntimeDebugClientProvider runtimeDebugClientProvider;

    /**
     * Relays breakpoint hits, conditional breakpoint errors, show-error and show-metadata requests
     * to listeners; the action returned for a hit can make handleSuspension resume the thread at
     * once.
     */
    @Inject
    private BslBreakpointListenerManager bslBreakpointListenerManager;

    @Inject
    private IBslVariableFactory variablesFactory;

    /**
     * Maps workspace resources to module references and back to module URIs; used for breakpoints,
     * error display and module information.
     */
    @Inject
    private IBslModuleLocator moduleLocator;

    @Inject
    private IBslValueFactory valuesFactory;

    /**
     * Stores the current debug area, the list of debug areas and the autoattach target types per
     * project, so init can restore them on the next connection.
     */
    @Inject
    private DebugAreasPersistenceHelper debugAreasPersistence;

    /**
     * Resolves V8 projects by name or by IProject and lists dependent and extension projects for
     * module and metadata lookups.
     */
    @Inject
    private IV8ProjectManager v8ProjectManager;

    /**
     * Builds dump paths for external-object modules; getModuleInformation turns such a path into a
     * file URL for the server.
     */
    @Inject
    private IExternalObjectDumpSupport externalObjectDumpSupport;

    /**
     * Supplies the project model that the external property manager needs when an external-object
     * module's owner is resolved.
     */
    @Inject
    private IBmModelManager bmModelManager;

    /**
     * Gives per-project EMF index providers used by openMetadataObject to find a metadata object
     * by qualified name.
     */
    @Inject
    private IBmEmfIndexManager bmEmfIndexManager;

    /**
     * A Guice Provider, so each call to createRuntimeEventDispatcher asks the injector for a
     * dispatcher.
     */
    @Inject
    private Provider<IRuntimeEventDispatcher> eventDispatcherProvider;

    /**
     * Flat list of all known threads. Copy-on-write, so loops over it do not throw
     * ConcurrentModificationException while threads are added or removed.
     */
    private final Collection<RuntimeDebugTargetThread> threads;

    /**
     * One group per session UUID. A group leaves this list only through the termination listener
     * registered in addThread.
     */
    private final Collection<RuntimeSessionThreadGroup> threadGroups;

    /**
     * Local copy of the breakpoints sent to the server. As a set, adding the same breakpoint
     * again, as breakpointChanged does for enabled breakpoints, keeps one entry.
     */
    private final Collection<IBslBreakpoint> breakpoints;

    private final ILaunch launch;

    private final IProcess process;

    /**
     * Created in init after a successful connect and null before that; terminate and dispose check
     * for null before stopping it.
     */
    private IRuntimeEventDispatcher eventDispatcher;

    /**
     * Created in init; suspended casts it to RuntimeEvaluationEngine to tell it about each
     * suspension.
     */
    private IEvaluationEngine evaluationEngine;

    /**
     * Created lazily in connect and shared by all later server calls, including dispose.
     */
    private IRuntimeDebugClient runtimeClient;

    /**
     * Cached by getProject once found; while it is null, getProject repeats the lookup from the
     * launch configuration.
     */
    private IProject project;

    /**
     * Composed on the first getName call and then reused.
     */
    private String name;

    /**
     * Name of the selected debug area, or null when none is selected; setAutoconnectDebugTargets
     * sends it as a one-element list even when it is null.
     */
    private String debugAreaName;
    /**
     * Autoattach target types, loaded from persistence in init and replaced by
     * setAutoconnectDebugTargets.
     */
    private List<DebugTargetType> debugTargetTypes;

    /**
     * Server URL from the last connect call, used in the target name, trace output and the URL
     * adapter.
     */
    private String debugServerUrl;
    /**
     * Version read from the HTTP client on each connection attempt; it is only traced here and
     * exposed through getVersion.
     */
    private IDebugServerVersion debugServerVersion;

    private ScriptVariant scriptVariant;

    /**
     * Volatile, so reads such as isSuspended and checkTerminating see writes made from other
     * threads.
     */
    private volatile State state;

    /**
     * Set by addRunToLineBreakpoint. The next call to suspended resends the regular line
     * breakpoints and clears it, which drops the temporary run-to-line line from the server.
     */
    private boolean isRunningToLine;

    /**
     * Notified in addThread only when a new session group is created; as a set, a listener added
     * twice is notified once per group.
     */
    private final Set<IThreadGroupListener> threadGroupListeners;

    /**
     * The constructor.
     * 
     * @param launch
     *            launch of debug
     * @param process
     *            debug server
     * @param scriptVariant
     *            the script variant
     */
    @AssistedInject
    public RuntimeDebugClientTarget(@Assisted ILaunch launch, @Assisted IProcess process,
        @Assisted ScriptVariant scriptVariant)
    {
        // No parent element is passed because this object is the debug target itself; the
        // inherited target reference is pointed at this instance just below.
        super(null);
        this.process = process;
        this.launch = launch;
        this.scriptVariant = scriptVariant;
        target = this;
        // Stays NOT_STARTED until suspension, resume or termination changes it;
        // handleDebugTargetTerminate also resets it to this value.
        state = State.NOT_STARTED;
        // Copy-on-write collections, because threads, groups, breakpoints and listeners are read
        // while other code changes them.
        this.threads = new CopyOnWriteArrayList<>();
        this.threadGroups = new CopyOnWriteArrayList<>();
        this.breakpoints = new CopyOnWriteArraySet<>();
        this.threadGroupListeners = new CopyOnWriteArraySet<>();
    }

    /**
     * State of debug target.
     *
     */
    protected enum State
    {
        /**
         * STEPPING is set by the three step methods; TERMINATING lasts from a successful
         * checkTerminating until dispose sets TERMINATED.
         */
        NOT_STARTED, SUSPENDED, RESUMED, TERMINATING, TERMINATED, STEPPING
    }

    @Override
    public ILaunch getLaunch()
    {
        return launch;
    }

    /**
     * Resuming the whole target is not offered; a single thread is resumed through resumeThread.
     */
    @Override
    public boolean canResume()
    {
        return false;
    }

    @Override
    public void resume() throws DebugException
    {
        // do nothing - part of runtime debug subsystem internal logic
    }

    /**
     * True while the process is alive and the state is anything but SUSPENDED, for example
     * NOT_STARTED, RESUMED or STEPPING.
     */
    @Override
    public boolean canSuspend()
    {
        return !isTerminated() && !isSuspended();
    }

    @Override
    public void suspend() throws DebugException
    {
        try
        {
            // The server is asked first; the suspend event and state change happen only if it does
            // not throw, and a client failure leaves the state unchanged.
            runtimeClient.suspend();
            suspended(DebugEvent.UNSPECIFIED);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public boolean isSuspended()
    {
        return state == State.SUSPENDED;
    }

    /**
     * Whether termination is allowed is decided by the process, not by the State field.
     */
    @Override
    public boolean canTerminate()
    {
        return getProcess().canTerminate();
    }

    @Override
    public void terminate() throws DebugException
    {
        // checkTerminating moves the state to TERMINATING; a call while already terminating or
        // terminated returns without repeating the shutdown.
        if (!checkTerminating())
        {
            return;
        }

        // The pre-terminate event is fired before the dispatcher stops and before the server
        // disconnect.
        firePreTerminateEvent();

        if (eventDispatcher != null)
        {
            // The dispatcher is stopped before the disconnect request, and dispose calls stop
            // again, so stop is called twice on this path.
            eventDispatcher.stop();
        }

        try
        {
            DebugCorePlugin.trace(TRACE_OPTION,
                MessageFormat.format("Disconnecting from debug server with URL \"{0}\"...", debugServerUrl)); //$NON-NLS-1$
            // A false result from disconnect becomes a DebugException, but the finally block still
            // disposes all resources.
            if (!runtimeClient.disconnect())
            {
                throw DebugCorePlugin
                    .createDebugException(Messages.RuntimeDebugClientTarget_Failed_to_disconnect_from_1C_Enterprise_debug_server,
                        null);
            }
        }
        catch (RuntimeDebugClientException e)
        {
            // The client failure is logged with its cause and then reported to the caller with a
            // separate message.
            DebugCorePlugin.logError(
                Messages.RuntimeDebugClientTarget_Failed_to_disconnect_from_1C_Enterprise_debug_server, e);
            // inform a close problem as a warning to UI
            throw DebugCorePlugin.createDebugException(
                Messages.RuntimeDebugClientTarget_Debug_client_was_not_terminated_properly, e);
        }
        finally
        {
            // Runs on success and on every failure above, so the process is terminated and the
            // state ends as TERMINATED whenever dispose itself completes.
            dispose();
        }
    }

    /**
     * Termination is judged by the process, so this can be true while the state is still
     * TERMINATING.
     */
    @Override
    public boolean isTerminated()
    {
        return getProcess().isTerminated();
    }

    @Override
    public boolean canDisconnect()
    {
        return false;
    }

    @Override
    public void disconnect() throws DebugException
    {
        // do nothing - part of runtime debug sub-system internal logic
    }

    @Override
    public boolean isDisconnected()
    {
        return false;
    }

    /**
     * Debug areas can be configured while the process is alive, in any State.
     */
    @Override
    public boolean canConfigure()
    {
        return !isTerminated();
    }

    @Override
    public String getDebugAreaName()
    {
        return debugAreaName;
    }

    @Override
    public void configureDebugArea(DebugAreaInfo area) throws DebugException
    {
        try
        {
            // A null area clears the selection. The name is saved before the server is queried, so
            // it stays saved even if the server call then fails.
            debugAreaName = area == null ? null : area.getName();
            debugAreasPersistence.saveCurrentDebugArea(getProject(), debugAreaName);
            // Lists the runtime targets in the area; each unknown one becomes a DISCONNECTED
            // thread with one CONTENT event, while known threads keep their current suspension
            // state.
            List<DebugTargetId> targets = runtimeClient.getRuntimeDebugTargets(debugAreaName);
            for (DebugTargetId target : targets)
            {
                // attach to debug target only if it is not already attached to select suspension state
                if (getThread(target) == null)
                {
                    addThread(new RuntimeDebugTargetThread(this, target, RuntimeDebugTargetThread.State.DISCONNECTED));
                    fireChangeEvent(DebugEvent.CONTENT);
                }
            }
        }
        catch (CoreException e)
        {
            // CoreException from persistence keeps its original status inside the DebugException.
            throw new DebugException(e.getStatus());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public List<DebugAreaInfo> getDebugAreas() throws DebugException
    {
        try
        {
            // Without a resolvable project there is nothing persisted, so an empty list is
            // returned.
            IProject debuggedProject = getProject();
            if (debuggedProject != null)
            {
                return debugAreasPersistence.loadDebugAreas(debuggedProject);
            }
            return Lists.newArrayList();
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    @Override
    public void setDebugAreas(List<DebugAreaInfo> areas) throws DebugException
    {
        try
        {
            // The server receives the areas first; they are saved for the project only when the
            // server call did not throw.
            runtimeClient.setDebugAreas(areas);

            IProject debuggedProject = getProject();
            if (debuggedProject != null)
            {
                debugAreasPersistence.saveDebugAreas(debuggedProject, areas);
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public void setAutoconnectDebugTargets(List<DebugTargetType> debugTargets) throws DebugException
    {
        try
        {
            // The field is replaced before the server call, so it keeps the new list even when the
            // server or persistence step fails.
            this.debugTargetTypes = debugTargets;
            // The server gets the current area name wrapped in a one-element list, which holds
            // null when no area is selected.
            runtimeClient.setAutoconnectDebugTargets(Lists.newArrayList(debugAreaName), debugTargets);
            debugAreasPersistence.saveAutoattachTargets(getProject(), debugTargets);
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Returns a fresh copy, so callers cannot change the stored list.
     */
    @Override
    public List<DebugTargetType> getAutoconnectDebugTargets() throws DebugException
    {
        return Lists.newArrayList(debugTargetTypes);
    }

    @Override
    public void breakpointAdded(IBreakpoint breakpoint)
    {
        try
        {
            // Only breakpoints of this debug model are handled, and disabled ones are skipped;
            // disabling reaches the server through breakpointChanged and breakpointRemoved.
            if (supportsBreakpoint(breakpoint))
            {
                if (!breakpoint.isEnabled())
                {
                    return;
                }
                // The three checks are independent, so a breakpoint implementing more than one of
                // these interfaces goes through each matching branch in turn.
                if (breakpoint instanceof IBslLineBreakpoint)
                {
                    changeLineBreakpoint((IBslLineBreakpoint)breakpoint, true);
                }
                if (breakpoint instanceof IBslExceptionBreakpoint)
                {
                    changeExceptionBreakpoint((IBslExceptionBreakpoint)breakpoint, true);
                }
                if (breakpoint instanceof IBslRunToLineBreakpoint)
                {
                    addRunToLineBreakpoint((IBslRunToLineBreakpoint)breakpoint);
                }
            }
        }
        catch (CoreException e)
        {
            // Listener callbacks return nothing, so failures are only logged and the breakpoint
            // manager goes on.
            DebugCorePlugin.log(e);
        }
    }

    /**
     * Removal does not look at the enabled flag; removing a breakpoint that is not in the local
     * set still resends the current configuration.
     */
    @Override
    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta)
    {
        try
        {
            // Run-to-line breakpoints have no branch here; their temporary line is dropped when
            // the next suspension restores the regular breakpoints.
            if (supportsBreakpoint(breakpoint))
            {
                if (breakpoint instanceof IBslLineBreakpoint)
                {
                    changeLineBreakpoint((IBslLineBreakpoint)breakpoint, false);
                }
                if (breakpoint instanceof IBslExceptionBreakpoint)
                {
                    changeExceptionBreakpoint((IBslExceptionBreakpoint)breakpoint, false);
                }
            }
        }
        catch (CoreException e)
        {
            DebugCorePlugin.log(e);
        }
    }

    @Override
    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta)
    {
        // A change is turned into an add or a remove by the enabled flag; re-adding an enabled
        // breakpoint resends the full configuration, so edits such as a new condition reach the
        // server.
        if (supportsBreakpoint(breakpoint))
        {
            try
            {
                if (breakpoint.isEnabled())
                {
                    breakpointAdded(breakpoint);
                }
                else
                {
                    breakpointRemoved(breakpoint, null);
                }
            }
            catch (CoreException e)
            {
                DebugCorePlugin.log(e);
            }
        }
    }

    @Override
    public boolean supportsStorageRetrieval()
    {
        return false;
    }

    /**
     * Memory blocks are not supported, so null is returned.
     */
    @Override
    public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException
    {
        return null;
    }

    @Override
    public IProcess getProcess()
    {
        return process;
    }

    @Override
    public RuntimeDebugTargetThread[] getThreads()
    {
        // Returns a snapshot array, so later changes to the thread list do not affect callers.
        return threads.toArray(new RuntimeDebugTargetThread[threads.size()]);
    }

    @Override
    public boolean hasThreads() throws DebugException
    {
        return !threads.isEmpty();
    }

    @Override
    public String getName() throws DebugException
    {
        // Computed on the first call and cached, so it shows the server URL known at that moment.
        if (name == null)
        {
            try
            {
                // Uses the project name from the launch configuration, or a localized placeholder
                // when the attribute is missing.
                String projectName = getLaunch().getLaunchConfiguration().getAttribute(
                    "com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", Messages.RuntimeDebugClientTarget_Unknown); //$NON-NLS-1$

                name = MessageFormat.format(Messages.RuntimeDebugClientTarget_0__at__1, projectName, debugServerUrl);
            }
            catch (CoreException e)
            {
                // If the configuration cannot be read, a generic title is cached instead and the
                // error is logged.
                name = Messages.RuntimeDebugClientTarget_Target_title;
                DebugCorePlugin.log(e);
            }
        }
        return name;
    }

    @Override
    public boolean supportsBreakpoint(IBreakpoint breakpoint)
    {
        // Breakpoints belong to this target only when their model identifier matches this string;
        // installDeferredBreakpoints uses the same one.
        return "com._1c.g5.v8.dt.debug".equals(breakpoint.getModelIdentifier()); //$NON-NLS-1$
    }

    @Override
    public boolean connect(String debugServerUrl, String infobaseAlias, String userName, String password)
        throws DebugException
    {
        // Null URL or alias fails with IllegalArgumentException; user name and password are passed
        // on unchecked.
        Preconditions.checkArgument(debugServerUrl != null, "Debug server URL not provided"); //$NON-NLS-1$
        Preconditions.checkArgument(infobaseAlias != null, "Infobase alias not provided"); //$NON-NLS-1$
        this.debugServerUrl = debugServerUrl;
        try
        {
            // One UUID per connect call, reused by every retry, so all attempts configure the
            // client with the same identity.
            UUID debugServerUuid = UUID.randomUUID();

            boolean connected = false;
            RuntimeDebugClientException lastException = null;
            Stopwatch stopwatch = Stopwatch.createStarted();
            // The deadline is checked only before each attempt, so an attempt started just before
            // 10000 ms may finish after it.
            while (!connected && stopwatch.elapsed(TimeUnit.MILLISECONDS) < CONNECTION_ESTABLISH_TIME_OUT)
            {
                // retry until connected or the time out expires
                try
                {
                    if (runtimeClient == null)
                    {
                        // The client is created only on the first pass; later retries configure
                        // the same instance again.
                        runtimeClient = this.runtimeDebugClientProvider.get(debugServerUrl);
                    }
                    runtimeClient.configure(debugServerUrl, debugServerUuid, infobaseAlias);
                    // This cast needs the provider to return a RuntimeDebugHttpClient; any other
                    // client type fails with ClassCastException.
                    debugServerVersion = ((RuntimeDebugHttpClient)runtimeClient).getVersion();
                    DebugCorePlugin.trace(TRACE_OPTION,
                        MessageFormat.format("Trying to connect to debug server with URL \"{0}\" and version \"{1}\"...", //$NON-NLS-1$
                            debugServerUrl, debugServerVersion.getVersion()));
                    AttachDebugUIResult result = runtimeClient.connect(userName, password);
                    DebugCorePlugin
                        .trace(TRACE_OPTION, MessageFormat.format("Connect result: \"{0}\"...", result)); //$NON-NLS-1$
                    // DebugException is not a RuntimeDebugClientException, so none of the catch
                    // blocks below takes it and the retry loop ends at once; the two credential
                    // cases differ only in status code 2002 or 2003.
                    if (result == AttachDebugUIResult.CREDENTIALS_REQUIRED)
                    {
                        throw new DebugException(
                            DebugCorePlugin.createErrorStatus(MessageFormat.format(
                                Messages.RuntimeDebugClientTarget_Target_debug_server_with_URL__0__requests_authorization,
                                debugServerUrl), 2002));
                    }
                    if (result == AttachDebugUIResult.FULL_CREDENTIALS_REQUIRED)
                    {
                        throw new DebugException(
                            DebugCorePlugin.createErrorStatus(MessageFormat.format(
                                Messages.RuntimeDebugClientTarget_Target_debug_server_with_URL__0__requests_authorization,
                                debugServerUrl), 2003));
                    }
                    // An infobase that is already being debugged also ends connect at once, with
                    // an error status that has no special code.
                    if (result == AttachDebugUIResult.IB_IN_DEBUG)
                    {
                        throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.RuntimeDebugClientTarget_Target_debug_server_with_URL__0__is_already_in_debug_process_with_the_requested_infobase,
                            debugServerUrl)));
                    }
                    // Any result other than REGISTERED or the three handled above leaves connected
                    // false, and the loop tries again right away without the pause, which only
                    // follows exceptions.
                    connected = (result == AttachDebugUIResult.REGISTERED);
                }
                catch (UnsupportedDebugServerException e)
                {
                    // An unsupported server version is not retried; the error names the URL and
                    // the version reported by the exception.
                    throw new DebugException(DebugCorePlugin.createErrorStatus(MessageFormat.format(
                        Messages.RuntimeDebugClientTarget_Target_debug_server__0__has_unsupported_version__1,
                        debugServerUrl, e.getVersion())));
                }
                catch (RuntimeDebugClientException e)
                {
                    // Only the last failure is kept; it is logged after the loop when no attempt
                    // succeeded.
                    lastException = e;
                    try
                    {
                        // Object.wait needs the monitor of this object; while waiting, the monitor
                        // is released, so synchronized methods of this target can still run.
                        synchronized (this)
                        {
                            this.wait(CONNECTION_ESTABLISH_WAITING_TIME);
                        }
                    }
                    catch (InterruptedException err)
                    {
                        // The interrupt flag is restored for callers and the interruption is
                        // logged; the loop condition alone decides whether to try again.
                        Thread.currentThread().interrupt();
                        DebugCorePlugin.log(err);
                    }
                }
            }
            if (connected)
            {
                // Settings and init run only after registration; a client failure here is
                // converted by the outer catch into a DebugException.
                runtimeClient.initSettings(false);
                init();
            }
            else if (lastException != null)
            {
                // log the last exception to provide extended info
                DebugCorePlugin.log(lastException);
            }
            // False means the timeout passed without registration; the cause, if any, has already
            // been logged.
            return connected;
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RuntimeSessionThreadGroup[] getThreadGroups() throws DebugException
    {
        // Snapshot array of the current session groups.
        return threadGroups.toArray(new RuntimeSessionThreadGroup[threadGroups.size()]);
    }

    @Override
    public IEvaluationEngine getEvaluationEngine()
    {
        return evaluationEngine;
    }

    @Override
    public IBslValueFactory getValuesFactory()
    {
        return valuesFactory;
    }

    @Override
    public IBslVariableFactory getVariablesFactory()
    {
        return variablesFactory;
    }

    @Override
    public IBslModuleLocator getModuleLocator()
    {
        return moduleLocator;
    }

    @Override
    public String getDebugServerUrl()
    {
        return debugServerUrl;
    }

    @Override
    public IDebugServerVersion getVersion()
    {
        return debugServerVersion;
    }

    @Override
    public ScriptVariant getScriptVariant()
    {
        return this.scriptVariant;
    }

    @Override
    public void handleSuspension(DebugTargetId runtimeDebugTarget, List<StackItemViewInfoData> stackframes,
        boolean causedSuspension) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("Model target is handling suspension of the target: \"{0}\"...", //$NON-NLS-1$
                runtimeDebugTarget));
        try
        {
            RuntimeDebugTargetThread thread = getThread(runtimeDebugTarget);
            boolean processSuspension = true;
            // A line-breakpoint hit needs the server flag and at least one frame; the top frame,
            // at index 0, gives the module and line.
            boolean suspendedByLineBreakpoint = causedSuspension && stackframes != null && !stackframes.isEmpty();
            if (suspendedByLineBreakpoint)
            {
                StackItemViewInfoData topItem = stackframes.get(0);
                BSLModuleIdInternal moduleId = topItem.getModuleID();
                // The module's project depends on the module type: external object project,
                // extension project or the main project.
                BslModuleReference reference = new BslModuleReference(moduleId.getObjectID(), moduleId.getPropertyID(),
                    getProject(moduleId));
                // Matching needs the same module reference and the same line number; without a
                // match the suspension is handled normally and no listener is asked.
                IBslLineBreakpoint breakpoint = getLineBreakpoint(reference, topItem.getLineNo().intValue());
                if (breakpoint != null)
                {
                    IBslBreakpointListener.Action action =
                        bslBreakpointListenerManager.notifyBreakpointHit(breakpoint);
                    // A SKIP answer resumes the thread on the server and suppresses all suspend
                    // handling; if the thread is unknown the answer is ignored and the suspension
                    // goes on.
                    if (action == IBslBreakpointListener.Action.SKIP && thread != null)
                    {
                        resumeThread(thread);
                        processSuspension = false;
                    }
                }
            }

            if (processSuspension)
            {
                // Only line-breakpoint hits fire the target-level suspend event here; other
                // suspensions reach the thread update below without one from this method.
                if (suspendedByLineBreakpoint)
                {
                    suspended(DebugEvent.BREAKPOINT);
                }

                // Suspension of a target with no known thread is only traced, together with the
                // list of known threads.
                if (thread != null)
                {
                    handleSuspension(runtimeDebugTarget, stackframes, thread);
                }
                else
                {
                    DebugCorePlugin.trace(TRACE_OPTION,
                        MessageFormat.format(
                            "During model target suspendion handling thread with debug target id \"{0}\" not found. Cannot handle suspension. List of all threads: {1}", //$NON-NLS-1$
                            runtimeDebugTarget, Arrays.toString(getThreads())));
                }
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    @Override
    public void handleSuspensionByException(DebugTargetId runtimeDebugTarget, GenericException exception,
        List<StackItemViewInfoData> stackframes) throws DebugException
    {
        // The target suspend event comes first, so the target is SUSPENDED even when no thread
        // matches the runtime target.
        suspended(DebugEvent.BREAKPOINT);
        RuntimeDebugTargetThread thread = getThread(runtimeDebugTarget);
        if (thread != null)
        {
            // for exception suspension appends exception details to thread name
            thread.setNameSuffix(getExceptionPresentation(exception));
            // Exception suspensions reuse the common handling, so server stacks are extended with
            // client stacks as for breakpoints.
            handleSuspension(runtimeDebugTarget, stackframes, thread);
        }
    }

    @Override
    public void handleSuspensionByConditionalException(DebugTargetId runtimeDebugTarget,
        CheckBPCondErrorInfo errorInfo) throws DebugException
    {
        try
        {
            /*
             * The target remains suspended after a conditional exception, so the suspend event is fired to bring the
             * UI to the suspended state.
             */
            suspended(DebugEvent.BREAKPOINT);
            // Title shown to listeners for errors raised while the server evaluates a breakpoint
            // condition.
            String title = Messages.RuntimeDebugClientTarget_Conditional_breakpoint_error;

            BSLModuleIdInternal moduleId = errorInfo.getModuleID();
            // Without a module id only the suspend event above happens.
            if (moduleId != null)
            {
                // The reference is built the same way as in handleSuspension, so the project
                // follows the module type.
                BslModuleReference reference = new BslModuleReference(moduleId.getObjectID(), moduleId.getPropertyID(),
                    getProject(moduleId));
                IBslLineBreakpoint breakpoint = getLineBreakpoint(reference, errorInfo.getLineNo().intValue());
                if (breakpoint != null)
                {
                    // The listener receives the title and the exception text as formatted by
                    // getExceptionPresentation.
                    bslBreakpointListenerManager.notifyBreakpointConditionRuntimeError(breakpoint, title,
                        getExceptionPresentation(errorInfo.getException()));
                }
                else
                {
                    // special case - there is no corresponding conditional breakpoint, trying to find resource
                    URI uri = moduleLocator.getModuleUri(reference);
                    // Both error paths throw after the target has already been marked suspended;
                    // the first names the module path and line, the second the raw reference.
                    if (uri != null)
                    {
                        throw new DebugException(
                            DebugCorePlugin.createErrorStatus(MessageFormat.format(
                                Messages.RuntimeDebugClientTarget_Breakpoint_in_module__0__on__1__line_not_found,
                                uri.toPlatformString(true), errorInfo.getLineNo().intValue())));
                    }
                    throw new DebugException(
                        DebugCorePlugin.createErrorStatus(MessageFormat.format(
                            Messages.RuntimeDebugClientTarget_Received_information_about_breakpoint_in_nonexistent_module__0,
                            reference)));
                }
            }
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    @Override
    public void handleShowErrorRequest(boolean requestConnection, List<DebugTargetId> runtimeDebugTargets,
        List<ErrorViewInfoData> errorInfos) throws DebugException
    {
        // Error entries are handled in order, and the first missing project or module stops the
        // rest with a DebugException.
        for (ErrorViewInfoData errorInfo : errorInfos)
        {
            BSLModuleIdInternal moduleId = errorInfo.getModuleID();
            // Entries without a module id are skipped without notice.
            if (moduleId != null)
            {
                IProject projectOfModule = null;
                try
                {
                    projectOfModule = getProject(moduleId);
                }
                catch (CoreException e)
                {
                    throw new DebugException(e.getStatus());
                }

                if (projectOfModule != null)
                {
                    BslModuleReference reference = new BslModuleReference(moduleId.getObjectID(),
                        moduleId.getPropertyID(), projectOfModule);
                    URI uri =
                        moduleLocator.getModuleUri(reference);
                    if (uri != null)
                    {
                        // Line and position are passed as given by the server, and both
                        // descriptions go through RuntimePresentationConverter before reaching
                        // listeners.
                        bslBreakpointListenerManager.notifyShowErrorRequested(uri,
                            errorInfo.getLineNo().intValue(), errorInfo.getPosInLine().intValue(),
                            errorInfo.getModuleName(), RuntimePresentationConverter.presentation(errorInfo.getDescr()),
                            RuntimePresentationConverter.presentation(errorInfo.getLongPresentation()));
                    }
                    else
                    {
                        throw new DebugException(DebugCorePlugin
                            .createErrorStatus(Messages.RuntimeDebugClientTarget_Requested_error_module_not_found));
                    }
                }
                else
                {
                    throw new DebugException(DebugCorePlugin
                        .createErrorStatus(Messages.RuntimeDebugClientTarget_Requested_error_project_not_found));
                }
            }
        }
    }

    @Override
    public void handleShowMetadataObjectRequest(String metadataObjectName) throws DebugException
    {
        IProject debuggedProject;

        try
        {
            // The main project is tried first; without a project nothing is opened.
            debuggedProject = getProject();
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }

        if (debuggedProject == null)
        {
            return;
        }

        if (!openMetadataObject(debuggedProject, metadataObjectName))
        {
            // Dependent projects are searched only for a configuration project, and only those
            // whose parent is the debugged project.
            IV8Project v8project = v8ProjectManager.getProject(debuggedProject);
            if (v8project instanceof IConfigurationProject)
            {
                Collection<IV8Project> dependentProjects = v8ProjectManager
                    .getProjects(item -> item instanceof IDependentProject && debuggedProject
                        .equals(((IDependentProject)item).getParentProject()));
                for (IV8Project dependentProject : dependentProjects)
                {
                    if (dependentProject.getProject() != null)
                    {
                        // The search stops at the first dependent project in which the object is
                        // found.
                        if (openMetadataObject(dependentProject.getProject(), metadataObjectName))
                        {
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleTerminate() throws DebugException
    {
        // Termination reported by the server uses the same guard as terminate, but skips the
        // disconnect request and only disposes.
        if (checkTerminating())
        {
            dispose();
        }
    }

    @Override
    public void handleDebugTargetStart(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        // An unknown target gets a new thread before the attach request; the attach is sent even
        // for a target that already has a thread.
        if (getThread(runtimeDebugTarget) == null)
        {
            addThread(new RuntimeDebugTargetThread(this, runtimeDebugTarget));
            fireChangeEvent(DebugEvent.CONTENT);
        }
        try
        {
            // The target id must be a UUID string, or UUID.fromString throws
            // IllegalArgumentException.
            runtimeClient.attachRuntimeDebugTargets(
                Lists.newArrayList(UUID.fromString(runtimeDebugTarget.getId())));
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    @Override
    public void handleDebugTargetTerminate(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        // Termination of an unknown target is ignored.
        RuntimeDebugTargetThread thread = getThread(runtimeDebugTarget);
        if (thread != null)
        {
            // The thread is marked terminated before it leaves its group and the list, and the
            // whole target then returns to NOT_STARTED even if other threads remain.
            thread.terminated();
            removeThread(thread);
            state = State.NOT_STARTED;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> adapter)
    {
        // The ILaunch, IProject and URL adapters are answered here; other types go to the
        // superclass.
        if (adapter == ILaunch.class)
        {
            return adapter.cast(getLaunch());
        }
        if (adapter == IProject.class)
        {
            // Returns the cached project field without a lookup, so it is null until getProject
            // has found the project.
            return adapter.cast(project);
        }
        if (adapter == URL.class)
        {
            try
            {
                // A new URL is built on each call; a malformed server URL is logged and the
                // request falls through to the superclass.
                return adapter.cast(new URL(this.debugServerUrl));
            }
            catch (MalformedURLException e)
            {
                DebugCorePlugin.log(e);
            }
        }
        return super.getAdapter(adapter);
    }

    @Override
    public void addThreadGroupListener(IThreadGroupListener listener)
    {
        // Listeners are notified only for session groups created after they register.
        this.threadGroupListeners.add(listener);
    }

    /**
     * Checks whether the target is being terminated.
     * 
     * @return {@code true} if the target is terminating, {@code false} otherwise
     */
    protected boolean isTerminating()
    {
        return state == State.TERMINATING;
    }

    /**
     * Initialize debug target instance: connect event dispatcher with its producer, load persisted information, attach
     * to autoattach targets etc.
     * 
     * @throws DebugException
     *             in case of errors
     */
    protected void init() throws DebugException
    {
        // The engine must exist before the dispatcher starts, because start receives it.
        evaluationEngine = new RuntimeEvaluationEngine(runtimeClient);
        eventDispatcher = createRuntimeEventDispatcher();
        eventDispatcher.start(this, runtimeClient, evaluationEngine);
        // The creation event comes before breakpoints are sent to the server and before any
        // persisted area is applied.
        fireCreationEvent();
        // Sends every existing breakpoint of this model to the server through breakpointAdded,
        // which skips disabled ones.
        installDeferredBreakpoints();

        try
        {
            IProject debuggedProject = getProject();

            // This return comes before the breakpoint listener is registered at the end of this
            // method.
            if (debuggedProject == null)
            {
                // there is no debugged project
                return;
            }

            // The saved area is applied only when an area with the same name is still among the
            // saved areas; configureDebugArea then saves it again and attaches its targets.
            String loadedDebugAreaName = debugAreasPersistence.loadCurrentDebugArea(debuggedProject);
            debugTargetTypes = debugAreasPersistence.loadAutoattachTargets(debuggedProject);
            if (loadedDebugAreaName != null)
            {
                for (DebugAreaInfo debugArea : debugAreasPersistence.loadDebugAreas(debuggedProject))
                {
                    if (loadedDebugAreaName.equals(debugArea.getName()))
                    {
                        debugAreaName = loadedDebugAreaName;
                        configureDebugArea(debugArea);
                    }
                }
            }

            // The autoattach types loaded above are always sent to the server together with the
            // current area name.
            setAutoconnectDebugTargets(debugTargetTypes);

            // Registered last; dispose removes this listener again.
            DebugPlugin.getDefault().getBreakpointManager().addBreakpointListener(this);
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    /**
     * Prepares new instance of runtime event dispatcher.
     * 
     * @return new instance of runtime event dispatching service
     */
    protected IRuntimeEventDispatcher createRuntimeEventDispatcher()
    {
        // Subclasses can override this method to supply a different dispatcher.
        return eventDispatcherProvider.get();
    }

    protected IProject getProject(BSLModuleIdInternal moduleId) throws CoreException
    {
        // EXT_MD_MODULE maps to the external object project and EXTENSION_MODULE to the extension
        // with the given name, or null when that name is missing; every other type maps to the
        // main project.
        if (moduleId.getType() == BSLModuleType.EXT_MD_MODULE)
        {
            return getExternalObjectProject();
        }
        else if (moduleId.getType() == BSLModuleType.EXTENSION_MODULE)
        {
            return moduleId.getExtensionName() != null ? getExtensionProject(moduleId.getExtensionName()) : null;
        }

        return getProject();
    }

    protected IProject getProject() throws CoreException
    {
        // The project is looked up only while the cache is empty, so a failed lookup is tried
        // again on the next call.
        if (project == null)
        {
            String projectName = getLaunch().getLaunchConfiguration()
                .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", (String)null); //$NON-NLS-1$
            if (projectName != null)
            {
                IV8Project v8project = v8ProjectManager.getProject(projectName);
                project = v8project != null ? v8project.getProject() : null;
            }
        }
        return project;
    }

    protected IProject getExternalObjectProject() throws CoreException
    {
        // Not cached; the launch configuration is read again on every call, and null is returned
        // when the attribute is missing or names no V8 project.
        String projectName = getLaunch().getLaunchConfiguration()
            .getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_EXTERNAL_OBJECT_PROJECT_NAME", (String)null); //$NON-NLS-1$
        if (projectName != null)
        {
            IV8Project externalObjectProject = v8ProjectManager.getProject(projectName);
            return externalObjectProject != null ? externalObjectProject.getProject() : null;
        }
        return null;
    }

    protected IProject getExtensionProject(String extensionName) throws CoreException
    {
        // The first extension whose configuration name matches and whose parent equals the main
        // project wins; null when none matches.
        for (IExtensionProject extensionProject : v8ProjectManager.getProjects(IExtensionProject.class))
        {
            if (extensionName.equals(extensionProject.getConfiguration().getName())
                && Objects.equals(extensionProject.getParentProject(), getProject()))
            {
                return extensionProject.getProject();
            }
        }
        return null;
    }

    /**
     * Sets current state as {@code RESUMED} and fires resume event with given detail.
     * 
     * @param detail
     *            resume type
     */
    protected void resumed(int detail)
    {
        // The resume event is fired before the suffixes are erased and before the state becomes
        // RESUMED.
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("The model target is resumed with detail: {0}", detail)); //$NON-NLS-1$
        fireResumeEvent(detail);
        // when target is not suspended, its threads should have no exception messages in their names
        eraseThreadsNameSuffixes();
        state = State.RESUMED;
    }

    /**
     * Sets current state as {@code SUSPENDED} and fires suspend event with given detail.
     * 
     * @param detail
     *            suspend type
     * @throws DebugException
     *             in case of errors
     */
    protected synchronized void suspended(int detail) throws DebugException
    {
        // Synchronized with resumeThread, handleSuspension and checkTerminating, so these state
        // changes do not interleave.
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("The model target is suspended with detail: {0}", detail)); //$NON-NLS-1$
        try
        {
            // After a run-to-line, the full regular breakpoint map replaces the map with the
            // temporary line, and the flag is cleared only if that call succeeds.
            if (isRunningToLine)
            {
                runtimeClient.setLineBreakpoints(getModulesBreakpoints());
                isRunningToLine = false;
            }
            ((RuntimeEvaluationEngine)evaluationEngine).notifySuspended();
            // The state becomes SUSPENDED only after the event fires; any failure above leaves the
            // previous state in place.
            fireSuspendEvent(detail);
            state = State.SUSPENDED;
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
        catch (CoreException e)
        {
            throw new DebugException(e.getStatus());
        }
    }

    /**
     * Gets breakpoints corresponding to this target. Target receives all breakpoints and selects only suitable ones.
     * 
     * @return collection of target breakpoints
     */
    protected Collection<IBslBreakpoint> getBreakpoints()
    {
        // Returns the live collection, not a copy.
        return breakpoints;
    }

    /**
     * Update line breakpoint at runtime debug server:
     * <ul>
     * <li>If {@code add} is set, then breakpoint is added to debug server (found for the first time in debugged
     * infobase)</li>
     * <li>If {@code add} is unset, then breakpoint is removed from debug server (breakpoint removed from its
     * module)</li>
     * </ul>
     * 
     * @param breakpoint
     *            breakpoint
     * @param add
     *            {@code true} if breakpoint should be added, {@code false} otherwise
     * @throws CoreException
     *             in case of errors
     */
    protected void changeLineBreakpoint(IBslLineBreakpoint breakpoint, boolean add) throws CoreException
    {
        // The local set is updated first, then the complete map for all modules is resent, not
        // just the change.
        if (add)
        {
            breakpoints.add(breakpoint);
        }
        else
        {
            breakpoints.remove(breakpoint);
        }
        try
        {
            runtimeClient.setLineBreakpoints(getModulesBreakpoints());
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Update exception breakpoint at runtime debug server:
     * <ul>
     * <li>If {@code add} is set, then breakpoint is added to debug server (found for the first time in debugged
     * infobase)</li>
     * <li>If {@code add} is unset, then breakpoint is removed from debug server (breakpoint removed from its
     * module)</li>
     * </ul>
     * 
     * @param breakpoint
     *            breakpoint
     * @param add
     *            {@code true} if breakpoint should be added, {@code false} otherwise
     * @throws CoreException
     *             in case of errors
     */
    protected void changeExceptionBreakpoint(IBslExceptionBreakpoint breakpoint, boolean add) throws CoreException
    {
        try
        {
            if (add)
            {
                breakpoints.add(breakpoint);
            }
            else
            {
                breakpoints.remove(breakpoint);
            }

            // when we do not catch all the exceptions, then the list of exceptions to catch might be empty
            Set<String> exceptions = Sets.newHashSet();
            // One catch-all breakpoint wins: the server gets catch-all with no message set, and
            // the loop ends at once.
            for (IBslBreakpoint candidate : breakpoints)
            {
                if (candidate instanceof IBslExceptionBreakpoint)
                {
                    IBslExceptionBreakpoint exceptionCandidate = (IBslExceptionBreakpoint)candidate;
                    if (exceptionCandidate.isCatchAllExceptions())
                    {
                        runtimeClient.setExceptionBreakpoints(true, null);
                        return;
                    }
                    else
                    {
                        exceptions.add(exceptionCandidate.getExceptionMessage());
                    }
                }
            }
            // Otherwise the collected messages are sent. For example, messages A and B give true
            // with {A, B}, and no exception breakpoints at all give false with an empty set.
            runtimeClient.setExceptionBreakpoints(!exceptions.isEmpty(), exceptions);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Adds a temporary run-to-line breakpoint for the debugger. The regular breakpoints are restored on the next
     * suspension.
     * 
     * @param breakpoint
     *            the breakpoint
     * @throws CoreException
     *             in case of errors
     */
    @SuppressWarnings("resource")
    protected void addRunToLineBreakpoint(IBslRunToLineBreakpoint breakpoint) throws CoreException
    {
        try
        {
            // The module comes from the breakpoint marker's resource; if it maps to no module,
            // nothing is sent and the run-to-line flag stays unchanged.
            IResource resource = breakpoint.getMarker().getResource();

            BslModuleReference reference = moduleLocator.getReference(resource);
            if (reference != null)
            {
                // Module information is built the same way as in getModulesBreakpoints, so it
                // matches the keys of that map.
                BslModuleInformation moduleInformation = getModuleInformation(reference, resource);

                // When line breakpoints set at runtime, current breakpoints should also be passed. If not, then all
                // breakpoints will be removed from engine
                Map<BslModuleInformation, List<BslLineBreakpointInformation>> modulesBreakpoints =
                    getModulesBreakpoints();
                List<BslLineBreakpointInformation> moduleBreakpoints = modulesBreakpoints.get(moduleInformation);
                if (moduleBreakpoints == null)
                {
                    moduleBreakpoints = Lists.newArrayList();
                    modulesBreakpoints.put(moduleInformation, moduleBreakpoints);
                }
                moduleBreakpoints.add(new BslLineBreakpointInformation(breakpoint.getRunToLine(), null));

                /*
                 * The 'isRunningToLine' flag makes the next suspension restore the regular line breakpoints on the
                 * debug server.
                 */
                isRunningToLine = true;
                // Sent after the flag is set, so a suspension caused by this request restores the
                // regular breakpoints.
                runtimeClient.setLineBreakpoints(modulesBreakpoints);
            }
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Gets breakpoints from the target that correspond with the resource.
     * 
     * @param resource
     *            the resource
     * @return the list of corresponding breakpoints
     */
    protected List<IBreakpoint> getResourceBreakpoints(IResource resource)
    {
        List<IBreakpoint> result = Lists.newArrayList();
        // Resources are compared with equals, so only breakpoints whose marker lies on that exact
        // resource are returned.
        for (IBslBreakpoint breakpoint : getBreakpoints())
        {
            if (breakpoint.getMarker().getResource().equals(resource))
            {
                result.add(breakpoint);
            }
        }
        return result;
    }

    /**
     * Adds breakpoints, corresponding with our model, from the breakpoint manager.
     */
    protected void installDeferredBreakpoints()
    {
        // Includes disabled breakpoints; breakpointAdded filters them out.
        for (IBreakpoint breakpoint : DebugPlugin.getDefault().getBreakpointManager()
            .getBreakpoints("com._1c.g5.v8.dt.debug")) //$NON-NLS-1$
        {
            breakpointAdded(breakpoint);
        }
    }

    /**
     * Resumes given thread on the debug server and updates the threads reported as resumed.
     * 
     * @param thread
     *            suspended thread
     * @throws DebugException
     *             in case of errors
     */
    protected synchronized void resumeThread(RuntimeDebugTargetThread thread) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Resuming {0}...", thread)); //$NON-NLS-1$
        try
        {
            // The state is set before the server call and stays RESUMED even if the call throws.
            state = State.RESUMED;
            List<DbgTargetStateInfo> resumed = runtimeClient.resume(thread.getRuntimeDebugTarget());
            // Only the targets the server reports as resumed have their threads updated.
            runtimeDebugTargetsResumed(resumed, DebugEvent.CLIENT_REQUEST);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Stepping into for given thread. Fire resume event.
     *
     * @param runtimeDebugTarget
     *            thread information
     * @throws DebugException
     *             in case of errors
     */
    protected void stepInto(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Stepping in for {0}...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            // The resume event and the STEPPING state come before the server request, and stay in
            // place if the request fails.
            fireResumeEvent(DebugEvent.STEP_INTO);
            state = State.STEPPING;
            runtimeClient.stepInto(runtimeDebugTarget);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Stepping over for given thread. Fire resume event.
     *
     * @param runtimeDebugTarget
     *            thread information
     * @throws DebugException
     *             in case of errors
     */
    protected void stepOver(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Stepping over for {0}...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            // Same order as stepInto: event, state, then the server request.
            fireResumeEvent(DebugEvent.STEP_OVER);
            state = State.STEPPING;
            runtimeClient.stepOver(runtimeDebugTarget);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Stepping return for given thread. Fire resume event.
     *
     * @param runtimeDebugTarget
     *            thread information
     * @throws DebugException
     *             in case of errors
     */
    protected void stepReturn(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION, MessageFormat.format("Stepping return for {0}...", runtimeDebugTarget)); //$NON-NLS-1$
        try
        {
            // Same order as stepInto: event, state, then the server request.
            fireResumeEvent(DebugEvent.STEP_RETURN);
            state = State.STEPPING;
            runtimeClient.stepReturn(runtimeDebugTarget);
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Handles suspension of given target.
     * 
     * @param runtimeDebugTarget
     *            thread and application target to process
     * @param stackframes
     *            the updated stackframes of suspended thread
     * @param thread
     *            model thread
     * @throws DebugException
     *             in case of errors
     */
    protected synchronized void handleSuspension(DebugTargetId runtimeDebugTarget, List<StackItemViewInfoData> stackframes,
        RuntimeDebugTargetThread thread) throws DebugException
    {
        DebugCorePlugin.trace(TRACE_OPTION,
            MessageFormat.format("Model thread is suspension of the target: \"{0}\"...", //$NON-NLS-1$
                runtimeDebugTarget));
        // Frames are updated before the thread suspend event, so listeners see the new stack.
        thread.updateStackFrames(stackframes);
        thread.suspended(DebugEvent.BREAKPOINT);

        DebugTargetType serverTargetType = runtimeDebugTarget.getTargetType();
        // Only server-side targets are extended. Client stacks of the same session group are
        // appended, and a mobile managed server also takes server-emulation targets.
        if (DebugTargetTypeUtil.isServer(serverTargetType))
        {
            boolean isMobileStandaloneServer = DebugTargetType.MOBILE_MANAGED_SERVER == serverTargetType;

            // append the client stacks of the same session to the server stack
            for (IThread candidate : thread.getThreadGroup().getThreads())
            {
                // The cast needs every thread in the group to be an IRuntimeDebugTargetThread.
                IRuntimeDebugTargetThread clientCandidate = (IRuntimeDebugTargetThread)candidate;
                DebugTargetId clientCandidateTargetId = clientCandidate.getRuntimeDebugTarget();
                DebugTargetType clientCandidateType = clientCandidateTargetId.getTargetType();

                if (DebugTargetTypeUtil.isClient(clientCandidateType)
                    || (isMobileStandaloneServer
                        && DebugTargetTypeUtil.isServerEmulation(clientCandidateType)))
                {
                    try
                    {
                        List<StackItemViewInfoData> clientStack =
                            runtimeClient.getRuntimeTargetStackFrames(clientCandidateTargetId);
                        // Null or empty client stacks are skipped; the stacks are appended in the
                        // order of the group's threads.
                        if (clientStack != null && !clientStack.isEmpty())
                        {
                            thread.concatenateStackFrames(clientStack);
                        }
                    }
                    catch (RuntimeDebugClientException e)
                    {
                        // The first failing stack request stops the loop, and stacks appended
                        // before it stay on the thread.
                        throw DebugCorePlugin.createDebugException(e);
                    }
                }
            }
        }
    }

    /**
     * Attaches debugger to given runtime debug target.
     * 
     * @param runtimeDebugTarget
     *            runtime debug target to attach
     * @throws DebugException
     *             in case of errors
     */
    protected void attachRuntimeDebugTarget(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        try
        {
            // Sends one target id as a singleton collection; the id must parse as a UUID.
            runtimeClient.attachRuntimeDebugTargets(Collections.singleton(UUID.fromString(runtimeDebugTarget.getId())));
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Detaches debugger from given runtime debug target.
     * 
     * @param runtimeDebugTarget
     *            runtime debug target to detach from
     * @throws DebugException
     *             in case of errors
     */
    protected void detachRuntimeDebugTarget(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        try
        {
            runtimeClient.detachRuntimeDebugTargets(Collections.singleton(UUID.fromString(runtimeDebugTarget.getId())));

            // The target is reported resumed only when no thread, other than the one whose target
            // object was passed in, is suspended or stepping.
            boolean resume = true;
            for (RuntimeDebugTargetThread thread : threads)
            {
                if (thread.getRuntimeDebugTarget() != runtimeDebugTarget)
                {
                    if (thread.isSuspended() || thread.isStepping())
                    {
                        resume = false;
                        break;
                    }
                }
            }
            if (resume)
            {
                // resumed sets the state again and also fires the resume event and clears thread
                // name suffixes.
                state = State.RESUMED;
                resumed(DebugEvent.CLIENT_REQUEST);
            }
        }
        catch (RuntimeDebugClientException e)
        {
            throw DebugCorePlugin.createDebugException(e);
        }
    }

    /**
     * Gets exception information in a suitable for UI presentation from given exception object.
     * 
     * @param exception
     *            exception
     * @return exception information
     */
    protected String getExceptionPresentation(GenericException exception)
    {
        // Compile errors are joined, each followed by a line separator; two errors e1 and e2 give
        // "e1", a separator, "e2" and a separator.
        if (exception instanceof CompileException)
        {
            CompileException compileException = (CompileException)exception;
            StringBuilder errorMessage = new StringBuilder();
            for (CompileError error : compileException.getError())
            {
                errorMessage.append(error.getMessage()).append(System.lineSeparator());
            }
            return errorMessage.toString();
        }

        // The name is fully qualified because java.lang.RuntimeException would otherwise be meant.
        if (exception instanceof com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException)
        {
            com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException runtimeException =
                (com._1c.g5.v8.dt.debug.model.bsl.exceptions.RuntimeException)exception;
            return runtimeException.getMessage();
        }

        // Any other exception type is shown by its description.
        return exception.getDescr();
    }

    /**
     * Notifies about content change after a runtime debug target has been disconnected.
     * 
     * @param runtimeDebugTarget
     *            runtime debug target which has been disconnected
     * @throws DebugException
     *             in case of errors
     */
    protected void runtimeDebugTargetDisconnected(DebugTargetId runtimeDebugTarget) throws DebugException
    {
        // Only a CONTENT change event is fired; threads and state are not touched.
        fireChangeEvent(DebugEvent.CONTENT);
    }

    /**
     * Marks suspended threads of the resumed targets as resumed.
     * 
     * @param updates
     *            new state of updated targets
     * @param resumeInfo
     *            resume information
     * @throws DebugException
     *             in case of errors
     */
    protected void runtimeDebugTargetsResumed(List<DbgTargetStateInfo> updates, int resumeInfo) throws DebugException
    {
        // Threads that are unknown or not suspended are skipped; resumed threads also lose their
        // name suffix.
        for (DbgTargetStateInfo update : updates)
        {
            RuntimeDebugTargetThread threadToResume = getThread(update.getTargetID());
            if (threadToResume != null && threadToResume.isSuspended())
            {
                threadToResume.resumed(DebugEvent.RESUME);
                eraseThreadNameSuffix(threadToResume);
            }
        }
    }

    protected void addThread(RuntimeDebugTargetThread thread)
    {
        // The thread enters the flat list before its group is found or created.
        threads.add(thread);
        // The session (seance) id must be a UUID string, or UUID.fromString throws.
        UUID sessionUuid = UUID.fromString(thread.getRuntimeDebugTarget().getSeanceId());
        RuntimeSessionThreadGroup threadGroup = findThreadGroup(sessionUuid);
        if (threadGroup == null)
        {
            threadGroup = new RuntimeSessionThreadGroup(this, sessionUuid,
                thread.getRuntimeDebugTarget().getSeanceNo());
            // A new group removes itself from threadGroups when it terminates; listeners hear
            // about a group only when it is created.
            threadGroup.addTerminationListener(threadGroups::remove);
            threadGroup.addThread(thread);
            threadGroups.add(threadGroup);

            for (IThreadGroupListener listener : threadGroupListeners)
            {
                listener.threadGroupAdded(threadGroup);
            }
        }
        else
        {
            threadGroup.addThread(thread);
        }
        // The thread gets a reference to its group, which handleSuspension uses to find the other
        // threads of the same session.
        thread.setThreadGroup(threadGroup);
    }

    protected void removeThread(RuntimeDebugTargetThread thread)
    {
        // Groups are found by the thread's session UUID, as in addThread.
        UUID sessionUuid = UUID.fromString(thread.getRuntimeDebugTarget().getSeanceId());
        IDebugSession threadGroup = findThreadGroup(sessionUuid);
        if (threadGroup == null)
        {
            // A thread without a matching group fails before anything is removed.
            throw new IllegalArgumentException();
        }
        // The group stays in threadGroups here, even when empty.
        threadGroup.removeThread(thread);
        threads.remove(thread);
        fireChangeEvent(DebugEvent.CONTENT);
    }

    protected RuntimeSessionThreadGroup findThreadGroup(UUID sessionUuid)
    {
        // Linear search; returns null when no group has this session UUID.
        for (RuntimeSessionThreadGroup threadGroup : threadGroups)
        {
            if (threadGroup.getSessionUuid().equals(sessionUuid))
            {
                return threadGroup;
            }
        }
        return null;
    }

    /**
     * Erases exception information from threads names when target is not suspended.
     */
    protected void eraseThreadsNameSuffixes()
    {
        // Clears exception text added by handleSuspensionByException from every thread name.
        for (RuntimeDebugTargetThread thread : threads)
        {
            eraseThreadNameSuffix(thread);
        }
    }


    /**
     * Sets {@code null} to threads name suffix.
     * 
     * @param thread
     *            thread which requires to drop its added suffix
     */
    protected void eraseThreadNameSuffix(RuntimeDebugTargetThread thread)
    {
        thread.setNameSuffix(null);
    }

    /**
     * Gets a thread object corresponding to the thread's debug target ID.
     * 
     * @param debugTarget
     *            the debug target ID
     * @return the thread object or {@code null} if it does not exist
     * @throws DebugException
     *             in case of errors
     */
    protected RuntimeDebugTargetThread getThread(DebugTargetId debugTarget) throws DebugException
    {
        // Searches a snapshot and compares ids ignoring case, so "ABC" and "abc" match; the first
        // match wins.
        for (RuntimeDebugTargetThread thread : getThreads())
        {
            if (debugTarget.getId().equalsIgnoreCase(thread.getRuntimeDebugTarget().getId()))
            {
                return thread;
            }
        }

        return null;
    }

    /**
     * Gets IDs of registered threads.
     * 
     * @return collection of threads IDs
     */
    protected Collection<DebugTargetId> getRuntimeDebugTargets()
    {
        // Returns the ids in the same order as the thread list.
        return threads.stream().map(RuntimeDebugTargetThread::getRuntimeDebugTarget).collect(Collectors.toList());
    }

    /**
     * Get corresponding line breakpoint for a specified reference and line or {@code null} if not found.
     * 
     * @param reference
     *            BSL module reference
     * @param lineNumber
     *            line number
     * @return breakpoint or {@code null}
     * @throws CoreException
     *             in case of errors
     */
    protected IBslLineBreakpoint getLineBreakpoint(BslModuleReference reference, int lineNumber) throws CoreException
    {
        // Linear scan that resolves the module reference of every line breakpoint; the first
        // breakpoint with the same module and line wins.
        for (IBslBreakpoint breakpoint : breakpoints)
        {
            if (breakpoint instanceof IBslLineBreakpoint)
            {
                boolean sameModules =
                    reference.equals(moduleLocator.getReference(breakpoint.getMarker().getResource()));
                boolean sameLines = ((IBslLineBreakpoint)breakpoint).getLineNumber() == lineNumber;
                if (sameModules && sameLines)
                {
                    return (IBslLineBreakpoint)breakpoint;
                }
            }
        }
        return null;
    }

    /**
     * Collects enabled line breakpoints of this target and gathers them by modules.
     * 
     * @return BSL line breakpoints
     * @throws CoreException
     *             if error occurs
     */
    protected Map<BslModuleInformation, List<BslLineBreakpointInformation>> getModulesBreakpoints()
        throws CoreException
    {
        Map<BslModuleReference, List<BslLineBreakpointInformation>> moduleBreakpoints = new HashMap<>();
        Map<BslModuleReference, IResource> moduleResources = new HashMap<>();

        // When the breakpoint manager is disabled the map stays empty, and sending it leaves the
        // server with no line breakpoints.
        if (DebugPlugin.getDefault().getBreakpointManager().isEnabled())
        {
            for (IBslBreakpoint breakpoint : breakpoints)
            {
                // Only enabled line breakpoints that have a marker are collected.
                if (breakpoint instanceof IBslLineBreakpoint && breakpoint.isEnabled()
                    && breakpoint.getMarker() != null)
                {
                    IBslLineBreakpoint lineBreakpoint = (IBslLineBreakpoint)breakpoint;

                    IResource resource = lineBreakpoint.getMarker().getResource();
                    // Breakpoints on resources that no longer exist are deleted from the
                    // breakpoint manager, marker included, and logged.
                    if (resource.exists())
                    {
                        try
                        {
                            BslModuleReference reference = moduleLocator.getReference(resource);
                            if (reference != null)
                            {
                                // The resource is remembered per reference for building module
                                // information below; with several breakpoints in one module the
                                // last resource stored is kept.
                                moduleResources.put(reference, resource);
                                List<BslLineBreakpointInformation> breakpointsForReference = moduleBreakpoints
                                    .computeIfAbsent(reference, r -> new ArrayList<>());

                                // The condition is sent only while it is enabled; otherwise the
                                // line is unconditional.
                                String condition =
                                    lineBreakpoint.isConditionEnabled() ? lineBreakpoint.getCondition() : null;
                                breakpointsForReference.add(
                                    new BslLineBreakpointInformation(lineBreakpoint.getLineNumber(), condition));
                            }
                        }
                        catch (IllegalStateException | IllegalArgumentException ex)
                        {
                            // It means that we have broken breakpoint
                            // For example, breakpoint is in the dumped object
                            // Breakpoint will be marked by error marker, we must not
                            // let it block debug process. Log the exception.
                            DebugCorePlugin.log(ex);
                        }
                    }
                    else
                    {
                        // Remove problem breakpoints: these cannot be set anyway
                        // given normal workflow
                        DebugPlugin.getDefault().getBreakpointManager().removeBreakpoint(lineBreakpoint, true);
                        DebugCorePlugin.log(DebugCorePlugin
                            .createErrorStatus(MessageFormat.format(Messages.RuntimeDebugClientTarget_Breakpoint_in_module__0__on__1__line_not_found,
                                resource.getName(), lineBreakpoint.getLineNumber())));
                    }
                }
            }
        }

        // The entries are re-keyed by module information, which may carry an external dump URL or
        // an extension name.
        Map<BslModuleInformation, List<BslLineBreakpointInformation>> result = new HashMap<>();
        for (Map.Entry<BslModuleReference, List<BslLineBreakpointInformation>> entry : moduleBreakpoints.entrySet())
        {
            result.put(getModuleInformation(entry.getKey(), moduleResources.get(entry.getKey())), entry.getValue());
        }
        return result;
    }

    /**
     * Composes external module reference with additional information.
     *
     * @param reference
     *            external object module reference
     * @param resource
     *            resource state of which was changed
     * @return external module information
     * @throws CoreException
     *             if error occurs
     */
    protected BslModuleInformation getModuleInformation(BslModuleReference reference, IResource resource)
        throws CoreException
    {
        // The module information depends on the kind of V8 project that owns the reference.
        IProject referencedProject = reference.getProject();

        IV8Project v8project = v8ProjectManager.getProject(referencedProject);
        if (v8project instanceof IExternalObjectProject)
        {
            com._1c.g5.v8.dt.bsl.model.Module module = moduleLocator.getProxyModuleWithOwner(resource);
            // External-object modules need a module with an owner and dump generation enabled for
            // the project; otherwise an error is logged and the plain reference is used.
            if (module != null && module.getOwner() != null && externalObjectDumpSupport.isEnabled(referencedProject))
            {
                EObject owner = module.getOwner();
                // geting the owner for the property
                IExternalPropertyManager externalPropertyManager = ExternalPropertyManagerProvider.INSTANCE
                    .getExternalPropertyManager(bmModelManager.getModel(referencedProject));
                // The owner that holds the external property is used when there is one, otherwise
                // the module owner itself.
                EObject externalPropertyOwner = externalPropertyManager.getOwner(owner, EObject.class);
                owner = externalPropertyOwner != null ? externalPropertyOwner : owner;
                // top object
                while (owner.eContainer() != null)
                {
                    owner = owner.eContainer();
                }
                Path dump = externalObjectDumpSupport.getDump(referencedProject, owner, false, null);
                // When no dump path is returned, the module falls through to the checks below.
                if (dump != null)
                {
                    String url = new StringBuilder("file://") //$NON-NLS-1$
                        .append(dump.toString().replace("\\", "/")) //$NON-NLS-1$ //$NON-NLS-2$
                        .toString();
                    return BslModuleInformation.ofExternal(reference, url);
                }
            }
            else
            {
                DebugCorePlugin
                    .log(DebugCorePlugin.createErrorStatus(
                        MessageFormat.format(Messages.RuntimeDebugClientTarget_Dump_generation_for__0__project_is_disabled, referencedProject.getName())));
            }
        }
        // Extension modules carry the name of the extension's configuration.
        if (v8project instanceof IExtensionProject)
        {
            IExtensionProject extensionProject = (IExtensionProject)v8project;
            return BslModuleInformation.ofExtension(reference, extensionProject.getConfiguration().getName());
        }
        // All other modules use the plain reference.
        return BslModuleInformation.of(reference);
    }

    /**
     * Return runtime debug client provided by this target. Runtime debug client provides basic CRUD operations with
     * debug server.
     * 
     * @return the runtime debug client
     */
    protected IRuntimeDebugClient getRuntimeDebugClient()
    {
        // The same client instance created in connect.
        return runtimeClient;
    }

    /**
     * Return runtime event dispatcher provided by this target. Event dispatcher handles events received from debug
     * server.
     * 
     * @return the event dispatcher
     */
    protected IRuntimeEventDispatcher getRuntimeEventDispatcher()
    {
        // Null until init has run.
        return eventDispatcher;
    }

    /**
     * Check that target is not stopping at the moment and set state as {@code TERMINATING}.
     * 
     * @return {@code true} if target is not terminating yet, {@code false} otherwise
     */
    protected synchronized boolean checkTerminating()
    {
        // Already terminating when the state is TERMINATING or TERMINATED, or when the process has
        // ended; being synchronized, only one concurrent caller gets true.
        boolean isTerminating = isTerminating() || isTerminated() || state == State.TERMINATED;
        if (!isTerminating)
        {
            state = State.TERMINATING;
            return true;
        }
        return false;
    }

    /**
     * Dispose all created resources. Stops event dispatcher, disposes runtime debug client, and removes registered
     * breakpoint listener.
     * 
     * @throws DebugException
     *             in case of errors
     */
    protected void dispose() throws DebugException
    {
        // Order: engine, dispatcher, client, thread names, breakpoint listener, process, event,
        // and the state becomes TERMINATED last.
        if (evaluationEngine != null)
        {
            evaluationEngine.dispose();
        }
        if (eventDispatcher != null)
        {
            eventDispatcher.stop();
        }
        try
        {
            // A client failure on dispose is only logged, so the remaining cleanup still runs.
            runtimeClient.dispose();
        }
        catch (RuntimeDebugClientException e)
        {
            DebugCorePlugin.log(e);
        }
        eraseThreadsNameSuffixes();
        DebugPlugin.getDefault().getBreakpointManager().removeBreakpointListener(this);
        // The process is terminated before the terminate event is fired.
        getProcess().terminate();
        fireTerminateEvent();
        state = State.TERMINATED;
    }

    /**
     * Open metadata object.
     *
     * @param project
     *            given project
     * @param metadataObjectName
     *            metadata object name
     * @return {@code true} if object found, {@code false} otherwise
     */
    protected boolean openMetadataObject(IProject project, String metadataObjectName)
    {
        // Without an index provider for the project nothing is looked up and false is returned.
        IBmEmfIndexProvider bmEmfIndexProvider = this.bmEmfIndexManager.getEmfIndexProvider(project);
        if (bmEmfIndexProvider != null)
        {
            // The name is split on dots and shortened from the end until a match is found; "A.B.C"
            // tries A.B.C, then A.B, then A.
            QualifiedName qualifiedMetadataObjectName = QualifiedName.create(metadataObjectName.split("\\.")); //$NON-NLS-1$
            while (qualifiedMetadataObjectName.getSegmentCount() > 0)
            {
                Iterable<IEObjectDescription> objects = bmEmfIndexProvider.getEObjectIndexByType(
                    MdClassPackage.Literals.MD_OBJECT, qualifiedMetadataObjectName, true);

                // A null result and an empty result both drop the last segment and try again.
                if (objects != null)
                {
                    Iterator<IEObjectDescription> iterator = objects.iterator();
                    if (iterator.hasNext())
                    {
                        IEObjectDescription item = iterator.next();

                        // For a form that resolves to a real object with form content, the URI of
                        // that content is opened; otherwise the URI of the index entry is used.
                        if (MdClassPackage.Literals.BASIC_FORM.isSuperTypeOf(item.getEClass()))
                        {
                            EObject object = item.getEObjectOrProxy();

                            if (object instanceof BasicForm && !object.eIsProxy()
                                && ((BasicForm)object).getForm() != null)
                            {
                                this.bslBreakpointListenerManager
                                    .notifyShowMetadataObjectRequest(EcoreUtil.getURI(((BasicForm)object).getForm()));
                            }
                            else
                            {
                                this.bslBreakpointListenerManager
                                    .notifyShowMetadataObjectRequest(item.getEObjectURI());
                            }
                        }
                        else
                        {
                            this.bslBreakpointListenerManager
                                .notifyShowMetadataObjectRequest(item.getEObjectURI());
                        }
                        // The first match is opened and the search stops.
                        return true;
                    }
                    else
                    {
                        qualifiedMetadataObjectName = qualifiedMetadataObjectName.skipLast(1);
                        continue;
                    }
                }
                qualifiedMetadataObjectName = qualifiedMetadataObjectName.skipLast(1);
            }
        }

        // Reached when there is no provider or no prefix of the name matched.
        return false;
    }
}
