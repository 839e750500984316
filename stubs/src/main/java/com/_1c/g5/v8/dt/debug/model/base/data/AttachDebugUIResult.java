// Stand-in for the IDE's debug protocol model: the result of attaching a debugger UI to the debug server.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum AttachDebugUIResult
    implements ModelEnum
{
    REGISTERED, CREDENTIALS_REQUIRED, FULL_CREDENTIALS_REQUIRED, IB_IN_DEBUG
}
