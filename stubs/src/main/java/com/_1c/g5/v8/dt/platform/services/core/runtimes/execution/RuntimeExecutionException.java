// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.execution): a runtime component failed to start.
package com._1c.g5.v8.dt.platform.services.core.runtimes.execution;

public class RuntimeExecutionException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public RuntimeExecutionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
