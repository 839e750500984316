// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): an open project with DT-INF/PROJECT.PMF is a 1C project: configuration, extension (Base-Project: line) or external objects (no Configuration.mdo).
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;

public class V8ProjectManager
    implements IV8ProjectManager
{
    private static final String CONFIGURATION = "src/Configuration/Configuration.mdo";

    private static final String BASE_PROJECT = "Base-Project:";

    private final BmAwareResourceSetProvider resourceSets;

    public V8ProjectManager(BmAwareResourceSetProvider resourceSets)
    {
        this.resourceSets = resourceSets;
    }

    @Override
    public IV8Project getProject(String projectName)
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        return workspace.validateName(projectName, IResource.PROJECT).isOK()
            ? getProject(workspace.getRoot().getProject(projectName)) : null;
    }

    @Override
    public IV8Project getProject(IProject project)
    {
        Path pmf = file(project, "DT-INF/PROJECT.PMF");
        if (pmf == null || !Files.isRegularFile(pmf))
        {
            return null;
        }
        try (Stream<String> lines = Files.lines(pmf))
        {
            IProject parent = lines.filter(line -> line.startsWith(BASE_PROJECT))
                .map(line -> project.getWorkspace().getRoot().getProject(line.substring(BASE_PROJECT.length()).trim()))
                .findFirst()
                .orElse(null);
            if (!Files.isRegularFile(file(project, CONFIGURATION)))
            {
                return new ExternalObjectProject(project, parent);
            }
            return parent == null ? new ConfigurationProject(project) : new ExtensionProject(project, parent);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public <T extends IV8Project> Collection<T> getProjects(Class<T> type)
    {
        return all().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    @Override
    public Collection<IV8Project> getProjects(Predicate<IV8Project> filter)
    {
        return all().filter(filter).collect(Collectors.toList());
    }

    private Stream<IV8Project> all()
    {
        return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
            .map(this::getProject)
            .filter(Objects::nonNull);
    }

    // The file in the project's folder, null if the project is not open
    private static Path file(IProject project, String path)
    {
        return project == null || !project.isOpen() ? null : project.getLocation().toFile().toPath().resolve(path);
    }

    private class V8Project
        implements IV8Project
    {
        private final IProject project;

        private final IProject parent;

        V8Project(IProject project, IProject parent)
        {
            this.project = project;
            this.parent = parent;
        }

        @Override
        public IProject getProject()
        {
            return project;
        }

        public IProject getParentProject()
        {
            return parent;
        }

        @Override
        public ScriptVariant getScriptVariant()
        {
            Configuration configuration = getConfiguration();
            ScriptVariant variant = configuration == null ? null : configuration.getScriptVariant();
            return variant == null ? ScriptVariant.ENGLISH : variant;
        }

        public Configuration getConfiguration()
        {
            Path file = file(project, CONFIGURATION);
            if (file == null || !Files.isRegularFile(file))
            {
                return null;
            }
            URI uri = URI.createPlatformResourceURI(project.getName() + '/' + CONFIGURATION, true);
            return (Configuration)resourceSets.get(project).getResource(uri, true).getContents().get(0);
        }
    }

    private class ConfigurationProject
        extends V8Project
        implements IConfigurationProject
    {
        ConfigurationProject(IProject project)
        {
            super(project, null);
        }
    }

    private class ExtensionProject
        extends V8Project
        implements IExtensionProject
    {
        ExtensionProject(IProject project, IProject parent)
        {
            super(project, parent);
        }
    }

    private class ExternalObjectProject
        extends V8Project
        implements IExternalObjectProject
    {
        ExternalObjectProject(IProject project, IProject parent)
        {
            super(project, parent);
        }
    }
}
