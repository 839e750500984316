// Stand-in for the IDE's debug protocol model: the run state of a debug target.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum DbgTargetState
    implements ModelEnum
{
    RUNNING, SUSPENDED
}
