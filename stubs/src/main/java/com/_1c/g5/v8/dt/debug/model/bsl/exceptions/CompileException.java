// Stand-in for the IDE's debug protocol model: a compilation failure with its errors.
package com._1c.g5.v8.dt.debug.model.bsl.exceptions;

import com._1c.g5.v8.dt.debug.model.core.GenericException;

import org.eclipse.emf.common.util.EList;

public class CompileException
    extends GenericException
{
    public EList<CompileError> getError()
    {
        return get("error");
    }
}
