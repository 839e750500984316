// Stand-in for the IDE's file system services (com._1c.g5.v8.dt.core.filesystem): the file system support of each project.
package com._1c.g5.v8.dt.core.filesystem;

import org.eclipse.core.resources.IProject;

public interface IProjectFileSystemSupportProvider
{
    IProjectFileSystemSupport getProjectFileSystemSupport(IProject project);
}
