// Stand-in for the IDE's IBslOwnerComputerService (com._1c.g5.v8.dt.bsl.model.resource.owner): module owners.
package com._1c.g5.v8.dt.bsl.model.resource.owner;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public interface IBslOwnerComputerService
{
    /** The owner of the module at {@code moduleUri}, as an unresolved proxy, or {@code null} if it has none. */
    EObject computeOwner(URI moduleUri);
}
