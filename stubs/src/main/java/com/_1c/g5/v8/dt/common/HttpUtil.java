// Stand-in for the IDE's common utilities (com._1c.g5.v8.dt.common): free port and host name for local servers.
package com._1c.g5.v8.dt.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

public final class HttpUtil
{
    // A free local TCP port, or -1
    public static int findFreePort()
    {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress()))
        {
            return socket.getLocalPort();
        }
        catch (IOException e)
        {
            return -1;
        }
    }

    // The loopback host name: local debug servers listen only there
    public static String getHostName()
        throws UnknownHostException
    {
        return InetAddress.getByName("localhost").getHostName();
    }

    private HttpUtil()
    {
    }
}
