// Stand-in implementation of the IDE's IBslModuleContextDefService: a context of the module's exported methods.
package com._1c.g5.v8.dt.bsl.contextdef;

import com._1c.g5.v8.dt.bsl.model.Method;
import com._1c.g5.v8.dt.bsl.model.Module;
import com._1c.g5.v8.dt.mcore.ContextDef;
import com._1c.g5.v8.dt.mcore.McoreFactory;

public class BslModuleContextDefService
    implements IBslModuleContextDefService
{
    @Override
    public ContextDef getContextDef(Module module)
    {
        ContextDef result = McoreFactory.eINSTANCE.createContextDef();
        module.getMethods().stream().filter(Method::isExport).forEach(result.getMethods()::add);
        return result;
    }
}
