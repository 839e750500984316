// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): a configuration project.
package com._1c.g5.v8.dt.core.platform;

public interface IConfigurationProject
    extends IV8Project
{
}
