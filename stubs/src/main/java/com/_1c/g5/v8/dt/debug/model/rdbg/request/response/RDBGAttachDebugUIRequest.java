// Stand-in for the IDE's debug protocol model: request of attachDebugUI; the password as UTF-8 bytes.
package com._1c.g5.v8.dt.debug.model.rdbg.request.response;

public class RDBGAttachDebugUIRequest
    extends RDBGRequest
{
    public void setUserName(String value)
    {
        set("userName", value);
    }

    public byte[] getPassword()
    {
        return get("password");
    }

    public void setPassword(byte[] value)
    {
        set("password", value);
    }
}
