// Stand-in for the IDE's debug protocol model: the kind of an event of the debug server.
package com._1c.g5.v8.dt.debug.model.dbgui.commands;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum DbguiExtCmds
    implements ModelEnum
{
    TARGET_STARTED, TARGET_QUIT, RTE_PROCESSING, RTE_ON_BP_CONDITION_PROCESSING, CALL_STACK_FORMED, EXPR_EVALUATED,
    VALUE_MODIFIED, ERROR_VIEW_INFO, SHOW_METADATA_OBJECT
}
