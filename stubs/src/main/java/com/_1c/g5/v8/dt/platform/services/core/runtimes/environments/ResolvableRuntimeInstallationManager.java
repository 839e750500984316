// Stand-in for the IDE's runtime services (com._1c.g5.v8.dt.platform.services.core.runtimes.environments): the one installation is this machine's Java runtime, whose bin/java runs the stand-in debug server.
package com._1c.g5.v8.dt.platform.services.core.runtimes.environments;

import com._1c.g5.v8.dt.platform.services.core.runtimes.execution.IRuntimeComponentManager;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;
import com.google.common.base.Strings;

import java.nio.file.Path;

public class ResolvableRuntimeInstallationManager
    implements IResolvableRuntimeInstallationManager
{
    private static final String ENTERPRISE_PLATFORM =
        "com._1c.g5.v8.dt.platform.services.core.runtimeType.EnterprisePlatform";

    private static final RuntimeInstallation INSTALLATION = new RuntimeInstallation("1C:Enterprise 8.3.21.1000",
        Path.of(System.getProperty("java.home")).toUri(), "8.3.21.1000");

    private final IRuntimeComponentManager components;

    public ResolvableRuntimeInstallationManager(IRuntimeComponentManager components)
    {
        this.components = components;
    }

    @Override
    public IResolvableRuntimeInstallation getDefault(String runtimeTypeId, String versionMask)
    {
        return new IResolvableRuntimeInstallation()
        {
            @Override
            public RuntimeInstallation get(String... componentTypeIds)
                throws MatchingRuntimeNotFound
            {
                String version = INSTALLATION.getVersionWithBuild();
                boolean matches = ENTERPRISE_PLATFORM.equals(runtimeTypeId) && (Strings.isNullOrEmpty(versionMask)
                    || version.equals(versionMask) || version.startsWith(versionMask + "."));
                for (String id : componentTypeIds)
                {
                    matches &= components.getComponentAndExecutor(INSTALLATION, id) != null;
                }
                if (!matches)
                {
                    throw new MatchingRuntimeNotFound("No " + this + " with " + String.join(", ", componentTypeIds));
                }
                return INSTALLATION;
            }

            @Override
            public String toString()
            {
                return runtimeTypeId + " " + versionMask;
            }
        };
    }
}
