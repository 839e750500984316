// Stand-in for the IDE's BM EMF index (com._1c.g5.v8.dt.bm.index.emf): indexes the metadata objects of the .mdo files under the project's src folder.
package com._1c.g5.v8.dt.bm.index.emf;

import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.EObjectDescription;
import org.eclipse.xtext.resource.IEObjectDescription;

public class BmEmfIndexManager
    implements IBmEmfIndexManager
{
    private final BmAwareResourceSetProvider resourceSets;

    public BmEmfIndexManager(BmAwareResourceSetProvider resourceSets)
    {
        this.resourceSets = resourceSets;
    }

    @Override
    public IBmEmfIndexProvider getEmfIndexProvider(IProject project)
    {
        Path root = project.isOpen() ? project.getLocation().toFile().toPath() : null;
        if (root == null || !Files.isRegularFile(root.resolve("DT-INF/PROJECT.PMF"))
            || !Files.isDirectory(root.resolve("src")))
        {
            return null;
        }
        return new IBmEmfIndexProvider()
        {
            @Override
            public Iterable<IEObjectDescription> getEObjectIndexByType(EClass type)
            {
                return index(project, root, type, null, false);
            }

            @Override
            public Iterable<IEObjectDescription> getEObjectIndexByType(EClass type, QualifiedName name,
                boolean ignoreCase)
            {
                return index(project, root, type, name, ignoreCase);
            }
        };
    }

    private List<IEObjectDescription> index(IProject project, Path root, EClass type, QualifiedName name,
        boolean ignoreCase)
    {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root.resolve("src")))
        {
            files = walk.filter(file -> file.toString().endsWith(".mdo")).sorted().collect(Collectors.toList());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        ResourceSet resourceSet = resourceSets.get(project);
        List<IEObjectDescription> result = new ArrayList<>();
        for (Path file : files)
        {
            URI uri = URI.createPlatformResourceURI(
                project.getName() + '/' + root.relativize(file).toString().replace('\\', '/'), true);
            for (EObject object : resourceSet.getResource(uri, true).getContents())
            {
                if (object instanceof MdObject && type.isInstance(object))
                {
                    MdObject mdObject = (MdObject)object;
                    QualifiedName objectName = QualifiedName.create(object.eClass().getName(), mdObject.getName());
                    if (name == null || (ignoreCase ? objectName.equalsIgnoreCase(name) : objectName.equals(name)))
                    {
                        result.add(EObjectDescription.create(objectName, object,
                            Map.of(MdClassPackage.Literals.MD_OBJECT__UUID.getName(), mdObject.getUuid().toString())));
                    }
                }
            }
        }
        return result;
    }
}
