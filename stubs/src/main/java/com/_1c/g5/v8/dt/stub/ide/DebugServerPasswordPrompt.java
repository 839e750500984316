// Stand-in for the IDE debug UI's prompt for a debug server's password: the status handler of the plug-in's statuses 2002 (password) and 2003 (user name and password).
package com._1c.g5.v8.dt.stub.ide;

import com._1c.g5.v8.dt.debug.core.DebugCredentials;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactoryOSGi;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.debug.core.IStatusHandler;
import org.osgi.framework.FrameworkUtil;

/**
 * Answers as the person at the prompt would, with what the stand-in IDE's settings (system properties) hold: the
 * password of {@link #PASSWORD} (and the user name of {@link #USER}), or cancels ({@code null}) when no password is set.
 */
public final class DebugServerPasswordPrompt
    implements IStatusHandler
{
    /** The setting holding the password the person types. */
    public static final String PASSWORD = "com._1c.g5.v8.dt.stub.ide.debugServerPassword";

    /** The setting holding the user name the person types. */
    public static final String USER = "com._1c.g5.v8.dt.stub.ide.debugServerUser";

    @Override
    public Object handleStatus(IStatus status, Object source)
    {
        String password = System.getProperty(PASSWORD);
        if (password == null)
        {
            return null;
        }
        return status.getCode() == 2003 ? new DebugCredentials(System.getProperty(USER), password) : password;
    }

    /**
     * Registers the prompt for the plug-in's statuses, as the debug UI's {@code plugin.xml} does, contributed by the
     * bundle holding this class (the plug-in's, under Atomos).
     */
    public static void register()
    {
        StringBuilder xml = new StringBuilder("<plugin><extension point=\"org.eclipse.debug.core.statusHandlers\">");
        for (int code : new int[] { 2002, 2003 })
        {
            xml.append("<statusHandler id=\"").append(DebugServerPasswordPrompt.class.getName()).append(code)
                .append("\" class=\"").append(DebugServerPasswordPrompt.class.getName())
                .append("\" plugin=\"").append(DebugCorePlugin.ID).append("\" code=\"").append(code).append("\"/>");
        }
        xml.append("</extension></plugin>");
        RegistryFactory.getRegistry().addContribution(
            new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)),
            ContributorFactoryOSGi.createContributor(FrameworkUtil.getBundle(DebugServerPasswordPrompt.class)), false,
            null, null, null);
    }
}
