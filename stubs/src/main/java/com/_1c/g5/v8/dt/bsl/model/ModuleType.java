// Stand-in for the IDE's BSL language model (com._1c.g5.v8.dt.bsl.model.ModuleType): the kind of a module.
package com._1c.g5.v8.dt.bsl.model;

import org.eclipse.emf.common.util.Enumerator;

public enum ModuleType
    implements Enumerator
{
    /**
     * This stub has only four kinds; the IDE's ModuleType also has command, session and other
     * module kinds.
     */
    COMMON_MODULE("CommonModule"), OBJECT_MODULE("ObjectModule"), MANAGER_MODULE("ManagerModule"),
    FORM_MODULE("FormModule");

    private final String literal;

    ModuleType(String literal)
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
