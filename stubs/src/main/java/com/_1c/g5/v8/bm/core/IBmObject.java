// Stand-in for the IDE's BM object interface (com._1c.g5.v8.bm.core.IBmObject): a marker of objects the BM stores.
package com._1c.g5.v8.bm.core;

public interface IBmObject
{
}
