package com._1c.g5.v8.dt.internal.debug.core.model.breakpoints;

import com._1c.g5.v8.dt.debug.core.model.BslModuleReference;

import java.util.Objects;

/**
 * BSL module representation.
 * 
 * 
 */
public class BslModuleInformation
{

    private final BslModuleReference reference;
    private final String extensionName;
    private final String url;

    public static BslModuleInformation of(BslModuleReference reference)
    {
        // Neither external nor extension: both url and extensionName are null.
        return new BslModuleInformation(reference, null, null);
    }

    public static BslModuleInformation ofExternal(BslModuleReference reference, String url)
    {
        // The constructor takes url before extensionName, so argument order matters here and in
        // ofExtension.
        return new BslModuleInformation(reference, url, null);
    }

    public static BslModuleInformation ofExtension(BslModuleReference reference, String extensionName)
    {
        return new BslModuleInformation(reference, null, extensionName);
    }

    /**
     * Creates BSL module instance based on the module information and extension name.
     * 
     * @param reference reference to BSL module
     * @param url module URL, may be {@code null}
     * @param extensionName extension name, may be {@code null}
     */
    private BslModuleInformation(BslModuleReference reference, String url, String extensionName)
    {
        this.reference = reference;
        this.extensionName = extensionName;
        this.url = url;
    }

    /**
     * Returns the BSL module reference represented by this module instance.
     * 
     * @return module reference
     */
    public BslModuleReference getReference()
    {
        return reference;
    }

    public String getExtensionName()
    {
        return extensionName;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean isExtension()
    {
        // The factories set at most one of url and extensionName, so isExtension and isExternal
        // are never both true.
        return extensionName != null;
    }

    public boolean isExternal()
    {
        return url != null;
    }

    @Override
    public int hashCode()
    {
        // Only reference and url take part, matching equals. Two instances that differ only in
        // extension name are equal and hash alike.
        return Objects.hash(reference, url);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so a subclass instance is never equal to a base instance.
        if (getClass() != obj.getClass())
            return false;
        BslModuleInformation other = (BslModuleInformation)obj;
        return Objects.equals(reference, other.reference) && Objects.equals(url, other.url);
    }
}
