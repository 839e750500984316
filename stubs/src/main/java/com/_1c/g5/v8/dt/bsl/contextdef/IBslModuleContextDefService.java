// Stand-in for the IDE's IBslModuleContextDefService (com._1c.g5.v8.dt.bsl.contextdef): module contexts.
package com._1c.g5.v8.dt.bsl.contextdef;

import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.mcore.ContextDef;

public interface IBslModuleContextDefService
{
    ContextDef getContextDef(Module module);
}
