// Stand-in for the IDE's file system services (com._1c.g5.v8.dt.core.filesystem): module qualified names to project file paths.
package com._1c.g5.v8.dt.core.filesystem;

public interface IQualifiedNameFilePathConverter
{
    // The project-relative path of the module, e.g. CommonModule.Orders.Module -> src/CommonModules/Orders/Module.bsl
    String getFilePath(String qualifiedName);
}
