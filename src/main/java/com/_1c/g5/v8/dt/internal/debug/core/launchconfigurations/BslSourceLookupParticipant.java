/*
 * Gives the debugger a source name for BSL stack frames so the lookup director can find the
 * matching file. A frame with a source URI is resolved through the model engine and the project's
 * file system support to a project-relative file path. A frame without a URI falls back to
 * converting the qualified name at the start of its frame name into a file path. Any other object
 * yields null.
 */
package com._1c.g5.v8.dt.internal.debug.core.launchconfigurations;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.debug.core.model.IBslStackFrame;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupParticipant;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/** {@link org.eclipse.debug.core.sourcelookup.ISourceLookupParticipant} for Bsl source lookup */
public class BslSourceLookupParticipant
    extends AbstractSourceLookupParticipant
{
    private IBmModelManager modelManager;

    private IQualifiedNameFilePathConverter qualifiedNameFilePathConverter;

    public BslSourceLookupParticipant(IBmModelManager modelManager,
            IQualifiedNameFilePathConverter qualifiedNameFilePathConverter)
    {
        this.modelManager = modelManager;
        this.qualifiedNameFilePathConverter = qualifiedNameFilePathConverter;
    }

    @Override
    public String getSourceName(Object object)
        throws CoreException
    {
        if (object instanceof IBslStackFrame)
        {
            IBslStackFrame stackFrame = (IBslStackFrame)object;

            URI uri = stackFrame.getSource();
            if (uri != null)
            {
                // The file system support comes from the Xtext service provider registered for the
                // URI, while the object and its project come from the model that owns the URI.
                IResourceServiceProvider serviceProvider = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(uri);
                IProjectFileSystemSupportProvider fileSystemSupportProvider = serviceProvider.get(IProjectFileSystemSupportProvider.class);

                IBmModel model = modelManager.getModel(uri);
                IBmObject sourceObject = (IBmObject)model.getEngine().resolve(uri, null);
                IProject project = modelManager.getProject(model);
                IProjectFileSystemSupport fileSystemSupport = fileSystemSupportProvider.getProjectFileSystemSupport(project);
                IFile file = fileSystemSupport.getFile(sourceObject);
                return file.getProjectRelativePath().toString();
            }

            // Fallback: take the first space-separated token of the frame name and cut it at its
            // last dot when it contains an opening bracket; for example "A.B.M(1) x" gives
            // "A.B.M(1)", then "A.B", which the converter maps to a file path.
            String qualifiedPath = stackFrame.getName().split(" ")[0]; //$NON-NLS-1$
            int openBrIndex = qualifiedPath.indexOf('(');
            if (openBrIndex != -1)
            {
                qualifiedPath = qualifiedPath.substring(0, qualifiedPath.lastIndexOf('.'));
            }
            return qualifiedNameFilePathConverter.getFilePath(qualifiedPath);
        }
        return null;
    }

}
