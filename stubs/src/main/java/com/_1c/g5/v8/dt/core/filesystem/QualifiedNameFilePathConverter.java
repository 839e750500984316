// Stand-in for the IDE's file system services (com._1c.g5.v8.dt.core.filesystem): the IDE's on-disk layout, <Type>s/<Name> per object, Configuration as is, form modules in Module.bsl.
package com._1c.g5.v8.dt.core.filesystem;

public class QualifiedNameFilePathConverter
    implements IQualifiedNameFilePathConverter
{
    @Override
    public String getFilePath(String qualifiedName)
    {
        // e.g. Catalog.Products.Form.ItemForm.Form -> src/Catalogs/Products/Forms/ItemForm/Module.bsl
        String[] segments = qualifiedName.split("\\.");
        StringBuilder path = new StringBuilder("src");
        int i = "Configuration".equals(segments[0]) ? 1 : 0;
        if (i == 1)
        {
            path.append("/Configuration");
        }
        for (; i + 1 < segments.length; i += 2)
        {
            path.append('/').append(segments[i]).append("s/").append(segments[i + 1]);
        }
        if (i < segments.length)
        {
            path.append('/').append("Form".equals(segments[i]) ? "Module" : segments[i]).append(".bsl");
        }
        return path.toString();
    }
}
