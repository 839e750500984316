// Stand-in for the IDE's BM model (com._1c.g5.v8.bm.integration.IBmModel): the object store of a project.
package com._1c.g5.v8.bm.integration;

public interface IBmModel
{
    IBmEngine getEngine();
}
