// Stand-in for the IDE's OSGi/Guice wiring (com._1c.g5.wiring): the service initialization phase.
package com._1c.g5.wiring;

public final class ServiceInitialization
{
    // The stand-in IDE has no deferred initialization phase: the registration runs at once
    public static void schedule(Runnable registration)
    {
        registration.run();
    }

    private ServiceInitialization()
    {
    }
}
