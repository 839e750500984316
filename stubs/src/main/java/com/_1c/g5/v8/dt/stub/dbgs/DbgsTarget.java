// Stand-in for a debug target of the 1C debug server (a 1C:Enterprise session): runs one BSL method on its own thread.
package com._1c.g5.v8.dt.stub.dbgs;

import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.BslError;
import com._1c.g5.v8.dt.stub.dbgs.BslModule.Frame;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A target: waits until a debug UI attaches it, then runs its method, suspending on breakpoints, steps, the next
 * statement and runtime errors as the attached debug UI asks; {@link DbgsServer} turns what happens into events.
 */
public final class DbgsTarget
    implements BslModule.Hook
{
    private static final AtomicInteger SEANCES = new AtomicInteger();

    final String id = UUID.randomUUID().toString();
    final String seanceId = UUID.randomUUID().toString();
    final int seanceNo = SEANCES.incrementAndGet();
    final DebugTargetType type;
    final String alias;
    final String user;
    final String moduleName;
    final String objectId;
    final String propertyId;
    private final DbgsServer server;
    private final BslModule module;
    private final String method;

    /** Set by the debug UI; {@code started} once TARGET_STARTED went out. */
    boolean attached;
    boolean started;
    boolean finished;
    /** The top frame while suspended. */
    Frame suspended;
    /** The error it suspended on or that ended it. */
    BslError error;
    private boolean breakOnNext;
    private String step;
    private int stepDepth;
    private boolean abort;
    private boolean restart;

    private static final class Abort
        extends RuntimeException
    {
        private static final long serialVersionUID = 1L;
    }

    DbgsTarget(DbgsServer server, BslModule module, String moduleName, String objectId, String propertyId,
        String method, DebugTargetType type, String alias, String user)
    {
        this.server = server;
        this.module = module;
        this.moduleName = moduleName;
        this.objectId = objectId;
        this.propertyId = propertyId;
        this.method = method;
        this.type = type;
        this.alias = alias;
        this.user = user;
        module.method(method);
        Thread thread = new Thread(this::run, "Stand-in debug target " + id);
        thread.setDaemon(true);
        thread.start();
    }

    /** The target's id. */
    public String getId()
    {
        return id;
    }

    /** Whether the method has ended. */
    public synchronized boolean isFinished()
    {
        return finished;
    }

    /** Attaches (or detaches) the debug UI; attaching first sends TARGET_STARTED and lets the method run. */
    synchronized void attach(boolean attach)
    {
        attached = attach;
        if (attach && !started)
        {
            started = true;
            server.started(this);
        }
        if (!attach)
        {
            resume(null);
        }
        notifyAll();
    }

    /** Resumes a suspended target with a step ({@code into}, {@code over}, {@code out}) or {@code null} = continue. */
    synchronized boolean resume(String stepKind)
    {
        if (suspended == null)
        {
            return false;
        }
        step = stepKind;
        stepDepth = suspended.depth();
        suspended = null;
        notifyAll();
        return true;
    }

    /** Makes a running or not yet started target stop at its next statement. */
    synchronized void breakOnNext()
    {
        breakOnNext = suspended == null;
    }

    /** Ends the run; with {@code again} runs the method again from the start. */
    synchronized void terminate(boolean again)
    {
        abort = true;
        restart = again;
        notifyAll();
    }

    /** The frame at a level of the suspended stack, 0 = top. */
    synchronized Frame frame(int level)
    {
        Frame f = suspended;
        for (int i = 0; i < level && f != null; i++)
        {
            f = f.caller;
        }
        if (f == null)
        {
            throw new BslError("The debug target is not suspended at this stack level");
        }
        return f;
    }

    @Override
    public synchronized void statement(Frame frame)
    {
        check();
        DbgsServer.Ui ui = attached ? server.ui(alias) : null;
        if (ui == null)
        {
            return;
        }
        Map<Integer, String> lines = ui.breakpoints.get(objectId + '/' + propertyId);
        boolean breakpoint = lines != null && lines.containsKey(frame.line);
        String condition = breakpoint ? lines.get(frame.line) : null;
        if (condition != null && !condition.isBlank())
        {
            try
            {
                breakpoint = BslModule.bool(BslModule.evaluate(frame, condition, List.of()));
            }
            catch (BslError e)
            {
                e.line = frame.line;
                error = e;
                suspend(frame, "condition");
                return;
            }
        }
        int depth = frame.depth();
        boolean stepped = "into".equals(step) || "over".equals(step) && depth <= stepDepth
            || "out".equals(step) && depth < stepDepth;
        if (breakpoint || stepped || breakOnNext)
        {
            suspend(frame, breakpoint || stepped ? "debugger" : "next");
        }
    }

    @Override
    public synchronized void error(Frame frame, BslError e)
    {
        check();
        DbgsServer.Ui ui = attached ? server.ui(alias) : null;
        if (ui != null && ui.stopsOn(e.getMessage()))
        {
            error = e;
            suspend(frame, "error");
        }
    }

    private void suspend(Frame frame, String reason)
    {
        suspended = frame;
        step = null;
        breakOnNext = false;
        server.suspended(this, reason);
        while (suspended != null && !abort)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                abort = true;
            }
        }
        check();
    }

    private void check()
    {
        if (abort)
        {
            throw new Abort();
        }
    }

    private void run()
    {
        boolean again = true;
        while (again)
        {
            try
            {
                synchronized (this)
                {
                    while (!attached && !abort)
                    {
                        wait();
                    }
                }
                module.run(method, this);
                error = null;
            }
            catch (Abort | InterruptedException e)
            {
                // terminated or restarted
            }
            catch (BslError e)
            {
                error = e;
            }
            synchronized (this)
            {
                again = restart;
                restart = abort = false;
                suspended = null;
                step = null;
                finished = !again;
            }
        }
        server.quit(this);
    }
}
