// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): a configuration extension project.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;

public interface IExtensionProject
    extends IDependentProject
{
    // The extension's own configuration object, named as the extension
    Configuration getConfiguration();
}
