// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): a 1C project over a workspace project.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import org.eclipse.core.resources.IProject;

public interface IV8Project
{
    IProject getProject();

    ScriptVariant getScriptVariant();
}
