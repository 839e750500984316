/*
 * Exercises how one launched target shows the server's debug targets: each attached target is a
 * thread in a per-session thread group, and listeners hear of each new group. The test sets debug
 * areas and auto-attach types, attaches a non-auto-attached client through the connect command,
 * steps and restarts it, detaches it and terminates the server thread. It then toggles profiling
 * and infobase-update flags on the server. Finally a new launch of the project must read back the
 * areas and auto-attach types; the finally block clears and flushes the project's preference node.
 */
package com._1c.g5.v8.dt.internal.debug.core.model;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.ALIAS;
import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.g5.v8.dt.debug.core.commands.IConnectHandler;
import com._1c.g5.v8.dt.debug.core.model.IDebugSession;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.runtime.client.IRuntimeDebugClient;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.internal.core.commands.DebugCommandRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Debug targets as threads grouped by session, attach/detach, restart, terminate, settings. */
@ExtendWith(EclipseRuntime.class)
class SessionsTest
{
    @Test
    void sessions(IProject project) throws Exception
    {
        IEclipsePreferences preferences = new ProjectScope(project).getNode(DebugCorePlugin.ID);
        try (TestSessions s = new TestSessions(project))
        {
            RuntimeDebugClientTarget target = TestSessions.launch(s.remote());
            List<IDebugSession> added = new CopyOnWriteArrayList<>();
            // Collects each session group as it is announced, to check one group per session.
            target.addThreadGroupListener(added::add);
            DebugAreaInfo area = new DebugAreaInfo();
            area.setName("Orders");
            target.setDebugAreas(List.of(area));
            // Both settings go to the server under the infobase alias, as the next two assertions
            // read back.
            target.setAutoconnectDebugTargets(List.of(DebugTargetType.SERVER));
            assertEquals("Orders", s.server.getDebugAreas(ALIAS).get(0).getName());
            assertEquals(List.of(DebugTargetType.SERVER), s.server.getAutoAttachTypes(ALIAS));
            DebugPlugin.getDefault().getBreakpointManager()
                .addBreakpoint(TestSessions.service(IBslBreakpointFactory.class).createLineBreakpoint(s.module(), 12));

            // auto-attached
            s.start("Calculate", DebugTargetType.SERVER);
            RuntimeDebugTargetThread server = TestSessions.suspendedAt(target, 12);
            assertEquals(List.of(server.getThreadGroup()), added);
            assertEquals(List.of(server), List.of(server.getThreadGroup().getThreads()));

            // not auto-attached: listed by its debug area, attached by the connect command
            s.start("Calculate", DebugTargetType.MOBILE_MANAGED_CLIENT);
            // Configuring the area lists the mobile client target, which is not auto-attached, so
            // it appears as a second thread that is still disconnected.
            target.configureDebugArea(area);
            RuntimeDebugTargetThread client = target.getThreads()[1];
            assertTrue(client.isDisconnected());
            // The disconnected client already has its own session group, so two groups have been
            // announced.
            assertEquals(2, added.size());
            Platform.getAdapterManager().getAdapter(client, IConnectHandler.class)
                .execute(new DebugCommandRequest(new Object[] { client }));
            await(() -> client.isSuspended() && client.getTopStackFrame().getLineNumber() == 12);

            client.stepOver();
            await(() -> client.isSuspended() && client.getTopStackFrame().getLineNumber() == 13);
            client.restart();
            await(() -> client.isSuspended() && client.getTopStackFrame().getLineNumber() == 12);
            assertEquals(DebugException.NOT_SUPPORTED, assertThrows(DebugException.class, server::restart).getStatus().getCode());

            // detached, the client runs to its end and quits; its session goes
            client.disconnect();
            // Once detached, the client and its group disappear, leaving only the server thread
            // and its group.
            await(() -> target.getThreads().length == 1 && target.getThreadGroups().length == 1);
            server.terminate();
            await(() -> target.getThreads().length == 0 && target.getThreadGroups().length == 0);

            IRuntimeDebugClient runtime = target.getRuntimeDebugClient();
            UUID measure = UUID.randomUUID();
            // Profiling is switched on with a measure id and off with null; the server keeps the
            // id in its string form.
            runtime.toggleProfiling(measure);
            assertEquals(measure.toString(), s.server.getMeasureMode(ALIAS));
            runtime.toggleProfiling(null);
            assertNull(s.server.getMeasureMode(ALIAS));
            runtime.notifyInfobaseUpdateStart();
            assertTrue(s.server.isInfobaseUpdating(ALIAS));
            runtime.notifyInfobaseUpdateFinish();
            assertFalse(s.server.isInfobaseUpdating(ALIAS));

            // a new session of the project gets the settings back
            target.getLaunch().terminate();
            // The new launch must pick up the areas and auto-attach types set in the previous
            // session and send the types to the server again.
            RuntimeDebugClientTarget next = TestSessions.launch(s.remote());
            assertEquals("Orders", next.getDebugAreas().get(0).getName());
            assertEquals("Orders", next.getDebugAreaName());
            assertEquals(List.of(DebugTargetType.SERVER), next.getAutoconnectDebugTargets());
            assertEquals(List.of(DebugTargetType.SERVER), s.server.getAutoAttachTypes(ALIAS));
        }
        finally
        {
            // Clearing and flushing the node drops the saved settings, so later tests start
            // without them.
            preferences.clear();
            preferences.flush();
        }
    }
}
