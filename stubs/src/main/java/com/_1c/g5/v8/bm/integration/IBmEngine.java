// Stand-in for the IDE's BM engine: resolves BM object URIs to live objects.
package com._1c.g5.v8.bm.integration;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public interface IBmEngine
{
    /** Returns the live object of the URI (of a metadata object or a module), or {@code null}. */
    EObject resolve(URI uri, EClass expectedType);
}
