package com._1c.g5.v8.dt.debug.core.model;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.core.resources.IProject;

/**
 * Identifies a BSL module by the UUID of its owning metadata object, the UUID of the metadata property that holds the
 * module and the project.
 *
 */
public final class BslModuleReference
{
    private final UUID parentUuid;

    private final UUID propertyUuid;

    private final IProject project;

    /**
     * Creates the reference.
     *
     * @param parentUuid the UUID of the owning metadata object, not {@code null}
     * @param propertyUuid the UUID of the module property, not {@code null}
     * @param project the project, may be {@code null}
     */
    public BslModuleReference(UUID parentUuid, UUID propertyUuid, IProject project)
    {
        this.parentUuid = Objects.requireNonNull(parentUuid);
        this.propertyUuid = Objects.requireNonNull(propertyUuid);
        this.project = project;
    }

    /**
     * Creates the reference from the textual UUIDs that the debug server sends.
     *
     * @param parentUuid the UUID of the owning metadata object, not {@code null}
     * @param propertyUuid the UUID of the module property, not {@code null}
     * @param project the project, may be {@code null}
     */
    public BslModuleReference(String parentUuid, String propertyUuid, IProject project)
    {
        this(UUID.fromString(parentUuid), UUID.fromString(propertyUuid), project);
    }

    /**
     * @return the UUID of the owning metadata object
     */
    public UUID getParentUuid()
    {
        return parentUuid;
    }

    /**
     * @return the UUID of the module property
     */
    public UUID getPropertyUuid()
    {
        return propertyUuid;
    }

    /**
     * @return the project, may be {@code null}
     */
    public IProject getProject()
    {
        return project;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(parentUuid, propertyUuid, project);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof BslModuleReference))
        {
            return false;
        }
        BslModuleReference other = (BslModuleReference)obj;
        return parentUuid.equals(other.parentUuid) && propertyUuid.equals(other.propertyUuid)
            && Objects.equals(project, other.project);
    }

    @Override
    public String toString()
    {
        return MessageFormat.format("{0}/{1} ({2})", parentUuid, propertyUuid, //$NON-NLS-1$
            project == null ? null : project.getName());
    }
}
