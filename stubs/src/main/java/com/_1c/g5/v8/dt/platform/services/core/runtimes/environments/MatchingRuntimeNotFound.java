// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.environments): no installation matches a request.
package com._1c.g5.v8.dt.platform.services.core.runtimes.environments;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class MatchingRuntimeNotFound
    extends CoreException
{
    private static final long serialVersionUID = 1L;

    public MatchingRuntimeNotFound(String message)
    {
        super(Status.error(message));
    }
}
