// Stand-in for the IDE's debug protocol model: the kind of 1C:Enterprise process or context that a debug target is.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum DebugTargetType
    implements ModelEnum
{
    UNKNOWN, CLIENT, MANAGED_CLIENT, WEB_CLIENT, COM_CONNECTOR, SERVER, SERVER_EMULATION, WEB_SERVICE, HTTP_SERVICE,
    ODATA, JOB, JOB_FILE_MODE, MOBILE_CLIENT, MOBILE_SERVER, MOBILE_JOB_FILE_MODE, MOBILE_MANAGED_CLIENT,
    MOBILE_MANAGED_SERVER
}
