// Stand-in for the IDE's dump services (com._1c.g5.v8.dt.platform.services.core.dump): the "dump" of an external object is its model saved to dump/<Name>.epf in the project.
package com._1c.g5.v8.dt.platform.services.core.dump;

import com._1c.g5.v8.dt.core.platform.IExternalObjectProject;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

public class ExternalObjectDumpSupport
    implements IExternalObjectDumpSupport
{
    private final IV8ProjectManager projects;

    public ExternalObjectDumpSupport(IV8ProjectManager projects)
    {
        this.projects = projects;
    }

    @Override
    public boolean isEnabled(IProject project)
    {
        return projects.getProject(project) instanceof IExternalObjectProject;
    }

    /**
     * force and monitor are ignored, so each call rewrites the file, while the IDE's service
     * builds a binary .epf.
     */
    @Override
    public Path getDump(IProject project, EObject topObject, boolean force, IProgressMonitor monitor)
        throws CoreException
    {
        Path dump = project.getLocation().toFile().toPath().resolve("dump/" + ((MdObject)topObject).getName() + ".epf");
        try
        {
            Files.createDirectories(dump.getParent());
            try (OutputStream out = Files.newOutputStream(dump))
            {
                topObject.eResource().save(out, null);
            }
            return dump;
        }
        catch (IOException e)
        {
            throw new CoreException(Status.error(e.getMessage(), e));
        }
    }
}
