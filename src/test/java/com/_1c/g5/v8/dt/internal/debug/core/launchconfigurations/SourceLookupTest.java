/*
 * Tests how a launch's source lookup director maps stack frames to workspace files. It covers a
 * frame suspended in Orders, one in Cashbox, and a frame built by hand without a module that is
 * resolved from its qualified presentation. Each suspension comes from a line breakpoint added
 * before the server starts a target running the named method, then awaited on that line.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import static com._1c.g5.v8.dt.internal.debug.core.TestSessions.service;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.internal.debug.core.EclipseRuntime;
import com._1c.g5.v8.dt.internal.debug.core.TestSessions;
import com._1c.g5.v8.dt.internal.debug.core.model.BslStackFrame;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugClientTarget;
import com._1c.g5.v8.dt.internal.debug.core.model.RuntimeDebugTargetThread;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.sourcelookup.ISourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Source lookup. */
@ExtendWith(EclipseRuntime.class)
class SourceLookupTest
{
    @Test
    void lookup(IProject project) throws Exception
    {
        try (TestSessions sessions = new TestSessions(project))
        {
            // The launch comes first so that a debug target exists before breakpoints are added
            // and targets are started.
            RuntimeDebugClientTarget target = TestSessions.launch(sessions.remote());
            DebugPlugin.getDefault().getBreakpointManager()
                .addBreakpoint(service(IBslBreakpointFactory.class).createLineBreakpoint(sessions.module(), 12));
            sessions.start("Calculate", DebugTargetType.CLIENT);
            RuntimeDebugTargetThread thread = TestSessions.suspendedAt(target, 12);
            // The launch's source locator is cast to the director, and its first participant
            // supplies the source names.
            ISourceLookupDirector director = (ISourceLookupDirector)target.getLaunch().getSourceLocator();
            ISourceLookupParticipant participant = director.getParticipants()[0];
            // The source name is the file's path relative to the project.
            assertEquals("src/CommonModules/Orders/Module.bsl", participant.getSourceName(thread.getTopStackFrame()));
            assertEquals(sessions.module(), director.getSourceElement(thread.getTopStackFrame()));
            // a frame of the other module (met first in the project) resolves to its own file
            IFile cashbox = project.getFile("src/CommonModules/Cashbox/Module.bsl");
            DebugPlugin.getDefault().getBreakpointManager()
                .addBreakpoint(service(IBslBreakpointFactory.class).createLineBreakpoint(cashbox, 5));
            // Calls the server directly because start always runs a method of Orders.
            sessions.server.startTarget(TestSessions.sample(), "CommonModule.Cashbox", "Pay", DebugTargetType.CLIENT,
                TestSessions.ALIAS, "Admin");
            assertEquals(cashbox, director.getSourceElement(TestSessions.suspendedAt(target, 5).getTopStackFrame()));
            // a frame without module: the path from its qualified name
            StackItemViewInfoData item = new StackItemViewInfoData();
            // Only the line number and the presentation are set, and the presentation holds the
            // qualified name as UTF-8 bytes.
            item.setLineNo(BigDecimal.valueOf(12));
            item.setPresentation("CommonModule.Orders.Module.Calculate()".getBytes(StandardCharsets.UTF_8));
            BslStackFrame frame = new BslStackFrame(thread, item, 0, true);
            // From "CommonModule.Orders.Module.Calculate()" the participant derives
            // src/CommonModules/Orders/Module.bsl, the same path as a frame that has its module.
            assertEquals("src/CommonModules/Orders/Module.bsl", participant.getSourceName(frame));
            assertEquals(sessions.module(), director.getSourceElement(frame));
        }
    }
}
