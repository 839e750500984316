// Stand-in for the IDE's debug protocol model: an error raised while BSL code runs.
package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import com._1c.g5.v8.dt.debug.model.core.GenericException;

public class RuntimeException
    extends GenericException
{
    public String getMessage()
    {
        return get("message");
    }

    public void setMessage(String value)
    {
        set("message", value);
    }
}
