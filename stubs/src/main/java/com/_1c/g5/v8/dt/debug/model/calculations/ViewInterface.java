// Stand-in for the IDE's debug protocol model: the view of a value that an evaluation asks for.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum ViewInterface
    implements ModelEnum
{
    NONE, CONTEXT, COLLECTION, ENUM
}
