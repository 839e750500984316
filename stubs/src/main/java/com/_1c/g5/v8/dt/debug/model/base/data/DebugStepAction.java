// Stand-in for the IDE's debug protocol model: what a step request does: step over, into, out of, or continue.
package com._1c.g5.v8.dt.debug.model.base.data;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum DebugStepAction
    implements ModelEnum
{
    STEP, STEP_IN, STEP_OUT, CONTINUE
}
