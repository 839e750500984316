// Stand-in for the IDE's BSL language model (com._1c.g5.v8.dt.bsl.model.Method): a procedure or function.
package com._1c.g5.v8.dt.bsl.model;

import com._1c.g5.v8.dt.mcore.NamedElement;

import org.eclipse.emf.common.util.EList;

public interface Method
    extends NamedElement
{
    boolean isExport();

    void setExport(boolean value);

    EList<FormalParam> getFormalParams();
}
