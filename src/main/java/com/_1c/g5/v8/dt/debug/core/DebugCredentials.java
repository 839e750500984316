package com._1c.g5.v8.dt.debug.core;

/**
 * User name and password that a debug server requests to attach the debugger.
 *
 */
public final class DebugCredentials
{
    private final String userName;

    private final String password;

    /**
     * Creates the credentials.
     *
     * @param userName the user name, may be {@code null}
     * @param password the password, may be {@code null}
     */
    public DebugCredentials(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    /**
     * @return the user name, may be {@code null}
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @return the password, may be {@code null}
     */
    public String getPassword()
    {
        return password;
    }
}
