package com._1c.g5.v8.dt.debug.core.model;

import com._1c.g5.v8.dt.debug.core.model.evaluation.IEvaluationEngine;
import com._1c.g5.v8.dt.debug.core.model.values.IBslValueFactory;
import com._1c.g5.v8.dt.debug.core.runtime.version.IDebugServerVersion;
import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * The debug target of one connection to a 1C:Enterprise debug server for one infobase.
 *
 */
public interface IRuntimeDebugClientTarget
    extends IDebugTarget, IRuntimeDebugElement
{
    /**
     * Connects to the debug server and attaches the debugger.
     *
     * @param debugServerUrl the debug server URL, not {@code null}
     * @param infobaseAlias the infobase alias, not {@code null}
     * @param userName the user name, may be {@code null}
     * @param password the password, may be {@code null}
     * @return {@code true} if connected
     * @throws DebugException in case of errors
     */
    boolean connect(String debugServerUrl, String infobaseAlias, String userName, String password)
        throws DebugException;

    /**
     * @return the sessions of the target
     * @throws DebugException in case of errors
     */
    IDebugSession[] getThreadGroups() throws DebugException;

    /**
     * @param listener the listener of new sessions, not {@code null}
     */
    void addThreadGroupListener(IThreadGroupListener listener);

    /**
     * @return the evaluation engine of the target
     */
    IEvaluationEngine getEvaluationEngine();

    /**
     * @return the factory of the values
     */
    IBslValueFactory getValuesFactory();

    /**
     * @return the factory of the variables
     */
    IBslVariableFactory getVariablesFactory();

    /**
     * @return the BSL module locator
     */
    IBslModuleLocator getModuleLocator();

    /**
     * @return the debug server URL
     */
    String getDebugServerUrl();

    /**
     * @return the debug server version
     */
    IDebugServerVersion getVersion();

    /**
     * @return the script variant of the debugged project
     */
    ScriptVariant getScriptVariant();

    /**
     * @return {@code true} if debug areas and auto-attach settings can be configured
     */
    boolean canConfigure();

    /**
     * @return the current debug area name, may be {@code null}
     */
    String getDebugAreaName();

    /**
     * Selects the current debug area.
     *
     * @param area the debug area, {@code null} for none
     * @throws DebugException in case of errors
     */
    void configureDebugArea(DebugAreaInfo area) throws DebugException;

    /**
     * @return the debug areas of the debugged project
     * @throws DebugException in case of errors
     */
    List<DebugAreaInfo> getDebugAreas() throws DebugException;

    /**
     * @param areas the debug areas to set, not {@code null}
     * @throws DebugException in case of errors
     */
    void setDebugAreas(List<DebugAreaInfo> areas) throws DebugException;

    /**
     * @param debugTargets the target types attached automatically, not {@code null}
     * @throws DebugException in case of errors
     */
    void setAutoconnectDebugTargets(List<DebugTargetType> debugTargets) throws DebugException;

    /**
     * @return the target types attached automatically
     * @throws DebugException in case of errors
     */
    List<DebugTargetType> getAutoconnectDebugTargets() throws DebugException;
}
