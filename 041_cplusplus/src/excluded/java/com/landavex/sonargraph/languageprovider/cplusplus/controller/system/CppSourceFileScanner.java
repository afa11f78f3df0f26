/*
 * Reuses the delta detector's consume path to register the source files listed in each root
 * directory's settings. Each file is classified as C or C++ source by its name, and results
 * reported back are ignored. The work for a root runs only when analysis is not being skipped and
 * the root has a settings child.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;

final class CppSourceFileScanner extends CppDeltaDetector
{
    CppSourceFileScanner(final IWorkerContext workerContext, final ILanguageProvider languageProvider, final IWorkspaceFilter filter,
            final com.landavex.sonargraph.core.model.workspace.Module module, final boolean firstModificationOnly)
    {
        // Passes an empty list for the detector's list argument; the other arguments go through
        // unchanged.
        super(workerContext, languageProvider, filter, module, Collections.emptyList(), firstModificationOnly);
    }

    @Override
    protected void onResult(final OperationResult result)
    {
    }

    @Override
    protected void updateModuleForRoot(final RootDirectoryPath root)
    {
        // Checked before any settings are read, so a skipped analysis consumes nothing for this
        // root.
        if (shouldSkipAnalysis())
        {
            return;
        }

        final RootDirectorySettings settingsNode = root.getFirstChild(RootDirectorySettings.class);
        if (settingsNode != null)
        {
            final TFile rootDir = root.getFile();

            for (final SourceFileNode sourceNode : settingsNode.getChildren(SourceFileNode.class))
            {
                final String fileName = sourceNode.getPath();
                // Only a name ending exactly in ".c" counts as C. Every other name, including ".C"
                // and header names, is treated as C++ source.
                final IFileType fileType = fileName.endsWith(".c") ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE;
                // The listed path is resolved against the root directory and normalized before it
                // is consumed together with the root.
                final TFile file = new TFile(rootDir, fileName);
                consume(rootDir, file.getNormalizedFile(), fileType);
            }
        }
    }
}
