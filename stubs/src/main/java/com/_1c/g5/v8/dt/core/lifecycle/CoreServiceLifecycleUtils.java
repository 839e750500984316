// Stand-in for the IDE's core service lifecycle (com._1c.g5.v8.dt.core.lifecycle).
package com._1c.g5.v8.dt.core.lifecycle;

public final class CoreServiceLifecycleUtils
{
    // The stand-in IDE keeps no service contexts of its own, so there is nothing to stop
    public static void stopDefaultContexts()
    {
    }

    private CoreServiceLifecycleUtils()
    {
    }
}
