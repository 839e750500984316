// Stand-in for the IDE's metadata model (com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant): the script language.
package com._1c.g5.v8.dt.metadata.mdclass;

import org.eclipse.emf.common.util.Enumerator;

public enum ScriptVariant
    implements Enumerator
{
    ENGLISH("English"), RUSSIAN("Russian");

    private final String literal;

    ScriptVariant(String literal)
    {
        this.literal = literal;
    }

    @Override
    public int getValue()
    {
        return ordinal();
    }

    @Override
    public String getName()
    {
        return literal;
    }

    @Override
    public String getLiteral()
    {
        return literal;
    }
}
