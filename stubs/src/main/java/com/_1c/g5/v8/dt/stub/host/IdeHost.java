// Stand-in for the IDE that loads the plug-in: starts Equinox through Atomos (OSGi Connect) on the class path.
package com._1c.g5.v8.dt.stub.host;

import com._1c.g5.v8.dt.stub.ide.DebugServerPasswordPrompt;
import com._1c.g5.v8.dt.stub.ide.IdeServices;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * An Eclipse runtime holding every bundle of the class path (workspace {@code <area>/workspace}); one per JVM.
 */
public final class IdeHost
    implements AutoCloseable
{
    // plain jars that bundles need: jar name, symbolic name, version, packages
    private static final String[][] PLAIN_JARS = {
        { "aopalliance", "org.aopalliance", "1.0.0", "org.aopalliance.aop,org.aopalliance.intercept" },
        { "antlr-runtime", "org.antlr.runtime", "3.2.0",
            "org.antlr.runtime,org.antlr.runtime.debug,org.antlr.runtime.misc,org.antlr.runtime.tree" },
        { "error_prone_annotations", "com.google.errorprone.annotations", "2.18.0",
            "com.google.errorprone.annotations,com.google.errorprone.annotations.concurrent" } };

    private final Framework framework;

    /**
     * Starts the framework and every bundle.
     *
     * @param area the folder of the OSGi storage, the user area and the workspace
     * @throws Exception if the framework or a bundle does not start
     */
    public IdeHost(Path area) throws Exception
    {
        Path root = area.toAbsolutePath();
        Map<String, String> config = new HashMap<>();
        config.put("org.osgi.framework.storage", root.resolve("osgi").toString());
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        config.put("osgi.instance.area", root.resolve("workspace").toUri().toString());
        config.put("osgi.user.area", root.resolve("user").toUri().toString());
        config.put("osgi.install.area", root.toUri().toString());
        config.put("eclipse.consoleLog", "true");
        config.put(Atomos.ATOMOS_CONTENT_START, "false");
        // lets the host add the extensions of the IDE's other plug-ins (not persisted)
        config.put("eclipse.registry.nulltoken", "true");
        framework = Atomos.newAtomos(config, IdeHost::headers).newFramework(config);
        framework.start();
        BundleContext context = framework.getBundleContext();
        framework.adapt(FrameworkWiring.class).resolveBundles(null);
        IdeServices.registerAll(context);
        // lazy activation never fires under Atomos: start all, providers first
        Set<Bundle> started = new HashSet<>();
        for (String first : new String[] { "org.apache.felix.scr", "org.eclipse.equinox.common" })
        {
            for (Bundle bundle : context.getBundles())
            {
                if (first.equals(bundle.getSymbolicName()))
                {
                    start(bundle, started);
                }
            }
        }
        for (Bundle bundle : context.getBundles())
        {
            start(bundle, started);
        }
        DebugServerPasswordPrompt.register();
    }

    /**
     * Copies a project folder into the workspace, then creates and opens the project there.
     *
     * @param folder the project folder, left unchanged
     * @return the open project named as the folder
     * @throws IOException if the copy fails
     * @throws CoreException if the project cannot be created or opened
     */
    public IProject importProject(Path folder) throws IOException, CoreException
    {
        Path source = folder.toAbsolutePath();
        String name = source.getFileName().toString();
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        Path target = project.getWorkspace().getRoot().getLocation().toPath().resolve(name);
        try (Stream<Path> files = Files.walk(source))
        {
            for (Path file : (Iterable<Path>)files::iterator)
            {
                Path copy = target.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file))
                {
                    Files.createDirectories(copy);
                }
                else
                {
                    Files.copy(file, copy);
                }
            }
        }
        project.create(null);
        project.open(null);
        return project;
    }

    /**
     * Terminates the launches, as the IDE does on exit, saves the workspace and stops the framework.
     */
    @Override
    public void close() throws Exception
    {
        for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches())
        {
            launch.terminate();
        }
        ResourcesPlugin.getWorkspace().save(true, null);
        framework.stop();
        framework.waitForStop(30000);
    }

    private static void start(Bundle bundle, Set<Bundle> started) throws BundleException
    {
        if (!started.add(bundle))
        {
            return;
        }
        BundleWiring wiring = bundle.adapt(BundleWiring.class);
        if (wiring == null)
        {
            throw new BundleException("Unresolved bundle " + bundle.getSymbolicName());
        }
        for (BundleWire wire : wiring.getRequiredWires(null))
        {
            start(wire.getProvider().getBundle(), started);
        }
        if (bundle.getHeaders().get("Fragment-Host") == null)
        {
            // Unlike the Eclipse launcher, which starts a few bundles by start level and leaves
            // the rest to lazy activation, this starts every non-fragment bundle after the bundles
            // it is wired to; a transient start is not recorded, so a later launch on the same
            // storage starts none by itself.
            bundle.start(Bundle.START_TRANSIENT);
        }
    }

    /**
     * Headers are made up for any entry whose location contains a listed jar name; every other
     * entry keeps its own.
     */
    private static Optional<Map<String, String>> headers(String location, Map<String, String> original)
    {
        for (String[] jar : PLAIN_JARS)
        {
            if (location.contains(jar[0]))
            {
                Map<String, String> headers = new HashMap<>(original);
                headers.put("Bundle-ManifestVersion", "2");
                headers.put("Bundle-SymbolicName", jar[1]);
                headers.put("Bundle-Version", jar[2]);
                headers.put("Export-Package", jar[3]);
                return Optional.of(headers);
            }
        }
        return Optional.empty();
    }
}
