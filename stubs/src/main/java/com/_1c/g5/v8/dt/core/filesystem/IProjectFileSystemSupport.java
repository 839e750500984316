// Stand-in for the IDE's file system services (com._1c.g5.v8.dt.core.filesystem): where a project stores its BM objects.
package com._1c.g5.v8.dt.core.filesystem;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.core.resources.IFile;

public interface IProjectFileSystemSupport
{
    // The workspace file that stores the object
    IFile getFile(IBmObject object);
}
