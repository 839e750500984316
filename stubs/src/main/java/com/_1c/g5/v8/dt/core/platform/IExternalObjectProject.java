// Stand-in for the IDE's project model (com._1c.g5.v8.dt.core.platform): a project of external data processors and reports.
package com._1c.g5.v8.dt.core.platform;

public interface IExternalObjectProject
    extends IDependentProject
{
}
