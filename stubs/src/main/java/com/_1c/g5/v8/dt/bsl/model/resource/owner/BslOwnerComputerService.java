// Stand-in implementation of the IDE's IBslOwnerComputerService, from the module file's place in the project.
package com._1c.g5.v8.dt.bsl.model.resource.owner;

import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The owner of {@code src/<Types>/<Name>/<File>.bsl} is the metadata object {@code src/<Types>/<Name>/<Name>.mdo}
 * of the class named {@code <Types>} without its last letter (e.g. {@code CommonModules} -> {@code CommonModule}).
 */
public class BslOwnerComputerService
    implements IBslOwnerComputerService
{
    @Override
    public EObject computeOwner(URI moduleUri)
    {
        URI folder = moduleUri.trimFragment().trimSegments(1);
        String types = folder.segmentCount() < 2 ? "" : folder.segment(folder.segmentCount() - 2);
        EClassifier type = MdClassPackage.eINSTANCE.getEClassifier(types.replaceFirst("s$", ""));
        if (!(type instanceof EClass) || ((EClass)type).isAbstract())
        {
            return null;
        }
        InternalEObject owner = (InternalEObject)EcoreUtil.create((EClass)type);
        owner.eSetProxyURI(folder.appendSegment(folder.lastSegment() + ".mdo").appendFragment("/0"));
        return owner;
    }
}
