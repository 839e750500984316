// Stand-in for the IDE's debug protocol model: an error of 1C:Enterprise; also the body of the server's error answers.
package com._1c.g5.v8.dt.debug.model.core;

import com._1c.g5.v8.dt.debug.model.impl.ModelObject;

public class GenericException
    extends ModelObject
{
    public String getDescr()
    {
        return get("descr");
    }

    public void setDescr(String value)
    {
        set("descr", value);
    }
}
