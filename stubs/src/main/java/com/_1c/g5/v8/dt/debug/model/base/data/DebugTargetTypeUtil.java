// Stand-in for the IDE's debug protocol model: kinds and presentations of debug target types.
package com._1c.g5.v8.dt.debug.model.base.data;

public final class DebugTargetTypeUtil
{
    // a context that runs server code (server emulation: server calls of a file infobase, in the client's process)
    public static boolean isServer(DebugTargetType type)
    {
        return switch (type)
        {
            case SERVER, SERVER_EMULATION, WEB_SERVICE, HTTP_SERVICE, ODATA, JOB, JOB_FILE_MODE, MOBILE_SERVER,
                MOBILE_JOB_FILE_MODE, MOBILE_MANAGED_SERVER -> true;
            default -> false;
        };
    }

    public static boolean isClient(DebugTargetType type)
    {
        return switch (type)
        {
            case CLIENT, MANAGED_CLIENT, WEB_CLIENT, COM_CONNECTOR, MOBILE_CLIENT, MOBILE_MANAGED_CLIENT -> true;
            default -> false;
        };
    }

    public static boolean isServerEmulation(DebugTargetType type)
    {
        return type == DebugTargetType.SERVER_EMULATION;
    }

    public static String getPresentation(DebugTargetType type)
    {
        return switch (type)
        {
            case CLIENT -> "Thick client";
            case MANAGED_CLIENT -> "Thin client";
            case WEB_CLIENT -> "Web client";
            case COM_CONNECTOR -> "External connection";
            case SERVER -> "Server";
            case SERVER_EMULATION -> "Server (file mode)";
            case WEB_SERVICE -> "Web service";
            case HTTP_SERVICE -> "HTTP service";
            case ODATA -> "OData interface";
            case JOB -> "Background job";
            case JOB_FILE_MODE -> "Background job (file mode)";
            case MOBILE_CLIENT -> "Mobile client";
            case MOBILE_SERVER -> "Mobile server";
            case MOBILE_JOB_FILE_MODE -> "Mobile background job";
            case MOBILE_MANAGED_CLIENT -> "Mobile standalone client";
            case MOBILE_MANAGED_SERVER -> "Mobile standalone server";
            default -> "Unknown";
        };
    }

    private DebugTargetTypeUtil()
    {
    }
}
