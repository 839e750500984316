package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.platform.services.model.InfobaseReference;
import com._1c.g5.v8.dt.platform.services.model.RuntimeInstallation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/**
 * Creates and keeps the runtime debug targets connected to remote and local debug servers.
 *
 */
public interface IRuntimeDebugClientTargetManager
{
    /**
     * Returns the live target for the remote debug server and infobase, launching one if there is none.
     *
     * @param debugServerUrl the debug server URL, not {@code null}
     * @param infobaseAlias the infobase alias, not {@code null}
     * @param launch the parent launch, may be {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget getRemote(String debugServerUrl, String infobaseAlias, ILaunch launch)
        throws CoreException;

    /**
     * Creates a target connected to the remote debug server; fails if an equivalent target is live.
     *
     * @param debugServerUrl the debug server URL, not {@code null}
     * @param infobaseAlias the infobase alias, not {@code null}
     * @param launch the launch, not {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget createRemote(String debugServerUrl, String infobaseAlias, ILaunch launch)
        throws CoreException;

    /**
     * Creates a target connected to the remote debug server with a password; fails if an equivalent target is live.
     *
     * @param debugServerUrl the debug server URL, not {@code null}
     * @param debugServerPassword the debug server password, may be {@code null}
     * @param infobaseAlias the infobase alias, not {@code null}
     * @param launch the launch, not {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget createRemote(String debugServerUrl, String debugServerPassword, String infobaseAlias,
        ILaunch launch) throws CoreException;

    /**
     * Returns the live target of the local debug server, launching one if there is none.
     *
     * @param installation the runtime installation, not {@code null}
     * @param infobaseAlias the infobase alias, not {@code null}
     * @param port the debug server port, -1 for a free one
     * @param launch the parent launch, may be {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget getLocal(RuntimeInstallation installation, String infobaseAlias, int port,
        ILaunch launch) throws CoreException;

    /**
     * Starts a local debug server and creates a target connected to it.
     *
     * @param installation the runtime installation, not {@code null}
     * @param infobaseAlias the infobase alias, not {@code null}
     * @param port the debug server port, -1 for a free one
     * @param launch the launch, not {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget createLocal(RuntimeInstallation installation, String infobaseAlias, int port,
        ILaunch launch) throws CoreException;

    /**
     * Starts a local debug server and creates a target connected to it for the infobase.
     *
     * @param installation the runtime installation, not {@code null}
     * @param infobase the infobase, not {@code null}
     * @param port the debug server port, -1 for a free one
     * @param launch the launch, not {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget createLocal(RuntimeInstallation installation, InfobaseReference infobase, int port,
        ILaunch launch) throws CoreException;

    /**
     * Returns the live target of the local debug server for the infobase, launching one if there is none.
     *
     * @param installation the runtime installation, not {@code null}
     * @param infobase the infobase, not {@code null}
     * @param port the debug server port, -1 for a free one
     * @param launch the parent launch, may be {@code null}
     * @return the target, not {@code null}
     * @throws CoreException in case of errors
     */
    IRuntimeDebugClientTarget getLocal(RuntimeInstallation installation, InfobaseReference infobase, int port,
        ILaunch launch) throws CoreException;

    /**
     * Tells that the debug server process has ended.
     *
     * @param process the process, not {@code null}
     * @param parent the launch of the process
     */
    void processTerminated(IProcess process, ILaunch parent);
}
