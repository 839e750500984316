/*
 * Chooses the single source container for a launch from its project name attribute. A workspace
 * project or folder found under that path is searched directly, and anything else falls back to
 * searching the whole workspace.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.FolderSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

/**
 * Source path computer.
 * 
 */
public class RuntimeSourcePathComputer
    implements ISourcePathComputerDelegate
{

    @Override
    public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor)
        throws CoreException
    {
        // The attribute is treated as a workspace path, so a value with a slash such as "P/src"
        // can name a folder inside project P.
        String projectName =
            configuration.getAttribute("com._1c.g5.v8.dt.debug.core.ATTR_PROJECT_NAME", (String)null); //$NON-NLS-1$
        ISourceContainer container = null;
        if (projectName != null)
        {
            IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(projectName));
            if (resource != null)
            {
                if (resource.getType() == IResource.PROJECT)
                {
                    // Passing false keeps referenced projects out of the search.
                    container = new ProjectSourceContainer((IProject)resource, false);
                }
                else if (resource.getType() == IResource.FOLDER)
                {
                    // Passing false limits the search to this folder and leaves out its
                    // subfolders.
                    container = new FolderSourceContainer((IContainer)resource, false);
                }
            }

        }
        // Reached when the attribute is missing, the path does not exist, or it names a file.
        if (container == null)
        {
            container = new WorkspaceSourceContainer();
        }

        return new ISourceContainer[] {container};
    }

}
