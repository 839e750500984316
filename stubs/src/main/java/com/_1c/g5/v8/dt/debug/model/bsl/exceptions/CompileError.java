// Stand-in for the IDE's debug protocol model: one error of a failed compilation.
package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class CompileError
    extends ModelObject
{
    public String getMessage()
    {
        return get("message");
    }
}
