package com._1c.g5.v8.dt.debug.util;

import com._1c.g5.v8.dt.bsl.model.Module;
import com.google.common.collect.Sets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;

/**
 * Allows for finding cross references between EObjects
 */
public class CrossReferenceFinder
{
	/**
	 * Provides <code>EReference</code> from source <code>EObject</code> to target one.
	 * Throws <code>IllegalStateException</code> if no such <code>EReference</code> found.
	 * 
	 * @param source the reference source link, not <code>null</code>
	 * @param target the reference destination, not <code>null</code> 
	 * @return the <code>EReference</code> object
	 * @throws IllegalStateException if no reference was found
	 */
	public static EReference findCrossReference(final EObject source, final EObject target)
	{
		// A one-element array lets the anonymous acceptor below store the result, since captured
		// locals must be effectively final.
		final EReference[] result = new EReference[1]; 

		if (target instanceof Module)
		{
			URI targetURI = EcoreUtil.getURI(target);
			for (EReference reference : source.eClass().getEAllReferences())
			{
				// Proxies are not resolved here, so a module is matched by URI rather than by
				// identity.
				Object sourceRef = source.eGet(reference, false);
				if (sourceRef instanceof Module && EcoreUtil.getURI((EObject) sourceRef).equals(targetURI))
				{
					result[0] = reference;
					// The first matching reference wins.
					break;
				}
			}
		}
		else
		{
			EcoreUtil2.findCrossReferences(source, Sets.newHashSet(target),
				new EcoreUtil2.ElementReferenceAcceptor()
				{
					@Override
					public void accept(EObject sourceElement, EObject targetElement, EReference crossReference,
							int idx)
					{
						// The acceptor overwrites on every call, so the last reported reference
						// wins.
						result[0] = crossReference;
					}
				});
		}

		if (result[0] == null)
		{
			throw new IllegalStateException(String.format("Cross reference from %s to %s not found", source, target));
		}
		return result[0];
	}
	
	private CrossReferenceFinder()
	{
		// Do not create.
	}
}
