// Stand-in for the IDE's debug protocol model: answer of getCallStack, top frame first.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

import com._1c.g5.v8.dt.debug.model.base.data.StackItemViewInfoData;
import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

import org.eclipse.emf.common.util.EList;

public class RDBGGetCallStackResponse
    extends ModelObject
{
    public EList<StackItemViewInfoData> getCallStack()
    {
        return get("callStack");
    }
}
