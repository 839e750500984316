// Stand-in for the IDE's external property manager (com._1c.g5.v8.dt.metadata.IExternalPropertyManager).
package com._1c.g5.v8.dt.metadata;

import org.eclipse.emf.ecore.EObject;

public interface IExternalPropertyManager
{
    /** The object owning {@code object} as an external property (a form's content: its form), else {@code null}. */
    <T> T getOwner(EObject object, Class<T> type);
}
