package com._1c.g5.v8.dt.internal.debug.core.model;

import com._1c.g5.v8.dt.debug.model.area.DebugAreaInfo;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetType;
import com._1c.g5.v8.dt.debug.model.base.data.DebugTargetTypeUtil;
import com._1c.g5.v8.dt.internal.debug.core.DebugCorePlugin;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Keeps the debug areas, the current debug area and the auto-attach target types of a project in the project's
 * preferences; saving throws {@link CoreException} if they cannot be written. A {@code null} project has nothing
 * saved and saves nothing.
 *
 */
public class DebugAreasPersistenceHelper
{
    private static final String DEBUG_AREAS = "debugAreas"; //$NON-NLS-1$

    private static final String CURRENT_DEBUG_AREA = "currentDebugArea"; //$NON-NLS-1$

    private static final String AUTOATTACH_TARGETS = "autoattachTargets"; //$NON-NLS-1$

    private static final char SEPARATOR = '\n';

    /** Saves the name of the current debug area, {@code null} for none. */
    public void saveCurrentDebugArea(IProject project, String debugAreaName) throws CoreException
    {
        save(project, CURRENT_DEBUG_AREA, debugAreaName);
    }

    /** @return the name of the current debug area, {@code null} if none is saved */
    public String loadCurrentDebugArea(IProject project)
    {
        return load(project, CURRENT_DEBUG_AREA);
    }

    /** @return the saved debug areas (their names), not {@code null} */
    public List<DebugAreaInfo> loadDebugAreas(IProject project)
    {
        List<DebugAreaInfo> areas = new ArrayList<>();
        for (String name : split(load(project, DEBUG_AREAS)))
        {
            DebugAreaInfo area = new DebugAreaInfo();
            area.setName(name);
            areas.add(area);
        }
        return areas;
    }

    /** Saves the debug areas (their names). */
    public void saveDebugAreas(IProject project, List<DebugAreaInfo> areas) throws CoreException
    {
        save(project, DEBUG_AREAS, join(areas.stream().map(DebugAreaInfo::getName)));
    }

    /** @return the saved auto-attach target types, by default the client and server types; not {@code null} */
    public List<DebugTargetType> loadAutoattachTargets(IProject project)
    {
        String saved = load(project, AUTOATTACH_TARGETS);
        if (saved == null)
        {
            return Stream.of(DebugTargetType.values())
                .filter(type -> DebugTargetTypeUtil.isClient(type) || DebugTargetTypeUtil.isServer(type))
                .collect(Collectors.toList());
        }
        return split(saved).stream().map(DebugTargetType::valueOf).collect(Collectors.toList());
    }

    /** Saves the auto-attach target types. */
    public void saveAutoattachTargets(IProject project, List<DebugTargetType> targets) throws CoreException
    {
        save(project, AUTOATTACH_TARGETS, join(targets.stream().map(DebugTargetType::name)));
    }

    private static String load(IProject project, String key)
    {
        return project == null ? null : getNode(project).get(key, null);
    }

    private static void save(IProject project, String key, String value) throws CoreException
    {
        if (project == null)
        {
            return;
        }
        IEclipsePreferences node = getNode(project);
        if (value == null)
        {
            node.remove(key);
        }
        else
        {
            node.put(key, value);
        }
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            throw new CoreException(DebugCorePlugin.createErrorStatus(e.getMessage(), e));
        }
    }

    private static IEclipsePreferences getNode(IProject project)
    {
        return new ProjectScope(project).getNode(DebugCorePlugin.ID);
    }

    private static String join(Stream<String> values)
    {
        return Joiner.on(SEPARATOR).join(values.iterator());
    }

    private static List<String> split(String value)
    {
        return value == null ? List.of() : Splitter.on(SEPARATOR).omitEmptyStrings().splitToList(value);
    }
}
