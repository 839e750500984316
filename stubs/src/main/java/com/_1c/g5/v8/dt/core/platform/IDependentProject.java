// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): a project based on a configuration project.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

public interface IDependentProject
    extends IV8Project
{
    IProject getParentProject();
}
