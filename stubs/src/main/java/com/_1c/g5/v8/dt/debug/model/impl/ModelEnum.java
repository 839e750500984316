// Stand-in for the IDE's debug protocol model: the EMF enumerator view of its Java enums.
package com._1c.g5.v8.dt.debug.model.impl;

import org.eclipse.emf.common.util.Enumerator;

public interface ModelEnum
    extends Enumerator
{
    @Override
    default int getValue()
    {
        return ((Enum<?>)this).ordinal();
    }

    @Override
    default String getName()
    {
        return ((Enum<?>)this).name();
    }

    @Override
    default String getLiteral()
    {
        return getName();
    }
}
