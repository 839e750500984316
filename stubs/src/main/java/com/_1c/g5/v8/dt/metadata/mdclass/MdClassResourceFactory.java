// Stand-in for the IDE's loading of metadata objects: EMF XML resources for the *.mdo files of a project.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.dt.bsl.model.BslFactory;
import com._1c.g5.v8.dt.bsl.model.BslPackage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Loads a {@code .mdo} file into its {@link MdObject} ({@code contents[0]}, fragment {@code /0}). Elements the
 * model does not know are kept as unknown features; each {@code Module} reference gets a proxy to the
 * {@code .bsl} file beside the {@code .mdo} named after the feature ({@code module} -> {@code Module.bsl#/0}).
 */
public class MdClassResourceFactory
    extends ResourceFactoryImpl
{
    @Override
    public Resource createResource(URI uri)
    {
        EPackage.Registry.INSTANCE.put(MdClassPackage.eNS_URI, MdClassPackage.eINSTANCE);
        XMLResource resource = new XMLResourceImpl(uri)
        {
            @Override
            protected String getURIFragmentRootSegment(EObject eObject)
            {
                return "0";
            }

            @Override
            public void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException
            {
                super.doLoad(inputStream, options);
                EObject object = getContents().get(0);
                for (EReference reference : object.eClass().getEAllReferences())
                {
                    if (reference.getEReferenceType() == BslPackage.Literals.MODULE)
                    {
                        String name = reference.getName();
                        InternalEObject module = (InternalEObject)BslFactory.eINSTANCE.createModule();
                        module.eSetProxyURI(getURI().trimSegments(1)
                            .appendSegment(Character.toUpperCase(name.charAt(0)) + name.substring(1) + ".bsl")
                            .appendFragment("/0"));
                        object.eSet(reference, module);
                    }
                }
            }
        };
        resource.getDefaultLoadOptions().put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
        return resource;
    }
}
