// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): the 1C projects of the workspace.
package com._1c.g5.v8.dt.core.platform;

import java.util.Collection;
import java.util.function.Predicate;

import org.eclipse.core.resources.IProject;

public interface IV8ProjectManager
{
    // null if there is no such 1C project
    IV8Project getProject(String projectName);

    // null if the project is not a 1C project
    IV8Project getProject(IProject project);

    <T extends IV8Project> Collection<T> getProjects(Class<T> type);

    Collection<IV8Project> getProjects(Predicate<IV8Project> filter);
}
