// Stand-in for the IDE's debug protocol model: the kind of a path item of an evaluated expression.
package com._1c.g5.v8.dt.debug.model.calculations;

import com._1c.g5.v8.dt.debug.model.impl.ModelEnum;

public enum CalculationItemType
    implements ModelEnum
{
    EXPRESSION, PROPERTY, INDEX
}
