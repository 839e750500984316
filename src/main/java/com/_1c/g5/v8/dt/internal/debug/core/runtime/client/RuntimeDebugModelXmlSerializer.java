package com._1c.g5.v8.dt.internal.debug.core.runtime.client;

import com._1c.g5.v8.dt.debug.model.rdbg.request.response.ResponsePackage;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Writes and reads the debug protocol model as XML (UTF-8), each package in the namespace that
 * {@link RuntimeExtendedMetaData} gives it. Subtypes in lists are marked with {@code xsi:type}; {@code byte[]}
 * values are base64.
 *
 */
public class RuntimeDebugModelXmlSerializer
{
    private final Map<String, Object> options = Map.of(XMLResource.OPTION_EXTENDED_META_DATA,
        new RuntimeExtendedMetaData(), XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$

    /**
     * Creates the serializer.
     */
    public RuntimeDebugModelXmlSerializer()
    {
        // the registration of the model's packages under their namespaces
        ResponsePackage.eINSTANCE.eClass();
    }

    /**
     * Writes an object that has no container.
     *
     * @param object the root object, not {@code null}
     * @return the XML document
     * @throws IOException if it cannot be written
     */
    public String serialize(EObject object) throws IOException
    {
        XMLResource resource = new XMLResourceImpl();
        resource.getContents().add(object);
        try
        {
            StringWriter writer = new StringWriter();
            resource.save(writer, options);
            return writer.toString();
        }
        finally
        {
            resource.getContents().clear();
        }
    }

    /**
     * Reads an object.
     *
     * @param <T> the type of the object
     * @param stream the XML document, not {@code null}
     * @param type the expected class of the root object, not {@code null}
     * @return the root object, without container
     * @throws IOException if it cannot be read or is not of the type
     */
    public <T extends EObject> T deserialize(InputStream stream, Class<T> type) throws IOException
    {
        XMLResource resource = new XMLResourceImpl();
        resource.load(stream, options);
        EObject result = resource.getContents().isEmpty() ? null : resource.getContents().get(0);
        resource.getContents().clear();
        if (!type.isInstance(result))
        {
            throw new IOException("Unexpected content: " + result); //$NON-NLS-1$
        }
        return type.cast(result);
    }
}
