/*
 * Creates the BSL breakpoint kinds: line, run-to-line and exception. Line breakpoints are returned
 * at once. Their method signature is filled in afterwards by a background job that looks up the
 * module through the injected locator. Exception breakpoints are not tied to a file, so their
 * markers go on the workspace root.
 */
package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.debug.core.model.IBslModuleLocator;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslBreakpointFactory;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslExceptionBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslLineBreakpoint;
import com._1c.g5.v8.dt.debug.core.model.breakpoints.IBslRunToLineBreakpoint;
import com._1c.g5.v8.dt.debug.util.DebugNodeModelUtils;
import com.google.inject.Inject;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;

public class BslBreakpointFactory
    implements IBslBreakpointFactory
{

    /**
     * Injected by Guice field injection and used only inside the signature job, so it must be set
     * before that job runs.
     */
    @Inject
    private IBslModuleLocator moduleLocator;

    public BslBreakpointFactory()
    {
        super();
    }

    @Override
    public IBslLineBreakpoint createLineBreakpoint(IResource resource, int lineNumber)
        throws CoreException
    {
        BslLineBreakpoint breakpoint = new BslLineBreakpoint(resource, lineNumber);
        // The job runs after this method returns, so callers may briefly see a breakpoint with no
        // signature. If the line lies outside any method, the signature stays unset.
        Job computeBreakpointMethodSignature = Job.create("Compute breakpoint method signature", monitor -> {
            Method method = DebugNodeModelUtils.getLineMethod(moduleLocator.getModule(resource, true), lineNumber);
            if (method != null)
                breakpoint.setMethodSignature(DebugNodeModelUtils.getMethodSignature(method));
        });
        // A system job is hidden from the user's progress views.
        computeBreakpointMethodSignature.setSystem(true);
        computeBreakpointMethodSignature.schedule();
        return breakpoint;
    }

    @Override
    public IBslRunToLineBreakpoint createRunToLineBreakpoint(IResource resource, int lineNumber)
        throws CoreException
    {
        return new BslRunToLineBreakpoint(resource, lineNumber);
    }

    @Override
    public IBslExceptionBreakpoint createExceptionBreakpoint()
        throws CoreException
    {
        return new BslExceptionBreakpoint(getExceptionBreakpointsResource());
    }

    @Override
    public IBslExceptionBreakpoint createExceptionBreakpoint(String exceptionMessage)
        throws CoreException
    {
        return new BslExceptionBreakpoint(getExceptionBreakpointsResource(), exceptionMessage);
    }

    private IResource getExceptionBreakpointsResource()
    {
        // Exception breakpoints are not tied to any file, so their markers are created on the
        // workspace root.
        return ResourcesPlugin.getWorkspace().getRoot();
    }

}
