/*
 * Keeps a list of breakpoint listeners and passes breakpoint events to each one in turn. Three
 * notifications only broadcast. notifyBreakpointHit also merges the listeners' answers into one
 * decision on whether execution should suspend.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListener;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointListenerManager;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.util.URI;

public class BslBreakpointListenerManager
    implements IBslBreakpointListenerManager
{

    /**
     * A plain ArrayList with no synchronization. The same listener added twice is called twice,
     * and remove drops one occurrence.
     */
    private final Collection<IBslBreakpointListener> breakpointListeners = new ArrayList<>();

    public BslBreakpointListenerManager()
    {
        super();
    }

    @Override
    public void addListener(IBslBreakpointListener listener)
    {
        breakpointListeners.add(listener);
    }

    @Override
    public void removeListener(IBslBreakpointListener listener)
    {
        breakpointListeners.remove(listener);
    }

    public void notifyBreakpointConditionRuntimeError(IBslLineBreakpoint breakpoint, String title, String errorMessage)
    {
        for (IBslBreakpointListener breakpointListener : breakpointListeners)
        {
            breakpointListener.breakpointHasRuntimeError(breakpoint, title, errorMessage);
        }
    }

    public void notifyShowErrorRequested(URI moduleUri, int lineNumber, int positionInLine, String moduleName,
        String description, String presentation)
    {
        for (IBslBreakpointListener breakpointListener : breakpointListeners)
        {
            breakpointListener.showErrorRequested(moduleUri, lineNumber, positionInLine, moduleName, description,
                presentation);
        }
    }

    public void notifyShowMetadataObjectRequest(URI object)
    {
        for (IBslBreakpointListener breakpointListener : breakpointListeners)
        {
            breakpointListener.showMetadataObjectRequested(object);
        }
    }
    
    public IBslBreakpointListener.Action notifyBreakpointHit(IBslLineBreakpoint breakpoint)
    {
        // With no listeners to object, a hit always suspends.
        if (breakpointListeners.isEmpty())
            return IBslBreakpointListener.Action.SUSPEND;
        
        // SUSPEND wins if any listener asks for it; otherwise the result is SKIP. Answers of SKIP
        // and SUSPEND give SUSPEND; all SKIP gives SKIP. The loop never stops early, so every
        // listener sees the hit.
        IBslBreakpointListener.Action result = IBslBreakpointListener.Action.SKIP;
        for (IBslBreakpointListener breakpointListener : breakpointListeners)
        {
            IBslBreakpointListener.Action action = breakpointListener.breakpointHit(breakpoint);
            if (action == IBslBreakpointListener.Action.SUSPEND)
                result = action;
        }
        return result;
    }
}
