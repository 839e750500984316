/*
 * Source lookup director that registers exactly one participant, a BslSourceLookupParticipant
 * built from the injected model manager and name-to-path converter.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com.google.inject.Inject;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;
import org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant;

/** Source locator. */
public class RuntimeSourceLocator
    extends AbstractSourceLookupDirector
{

    @Inject
    private IBmModelManager modelManager;

    @Inject
    private IQualifiedNameFilePathConverter qualifiedNameFilePathConverter;

    @Override
    public void initializeParticipants()
    {
        // The injected fields are read here, so injection must happen before the director
        // initializes its participants, or the participant receives null services.
        addParticipants(new ISourceLookupParticipant[] {new BslSourceLookupParticipant(modelManager,
                qualifiedNameFilePathConverter)});
    }
}
