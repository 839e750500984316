// Stand-in for the IDE's metadata model (com._1c.g5.v8.dt.metadata.mdclass.MdObject): a metadata object.
package com._1c.g5.v8.dt.metadata.mdclass;

import java.util.UUID;

import org.eclipse.emf.ecore.EObject;

public interface MdObject
    extends EObject
{
    UUID getUuid();

    String getName();
}
