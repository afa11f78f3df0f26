/*
 * Collects the source files listed under a root directory's settings, rather than the files found
 * on disk, and feeds each one to the inherited consume step for change detection. For each root,
 * the detector reads the RootDirectorySettings child and resolves every SourceFileNode path
 * against the root directory. It picks a C or C++ file type from each path's suffix. No
 * preparation step is needed before scanning.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;

final class CPlusPlusSourceNodeDeltaDetector extends CPlusPlusDeltaDetector
{

    CPlusPlusSourceNodeDeltaDetector(final IWorkerContext workerContext, final ILanguageProvider languageProvider,
            final IWorkspaceFilter filter, final com.landavex.sonargraph.core.model.workspace.Module module, final boolean firstModificationOnly)
    {
        super(workerContext, languageProvider, filter, module, Collections.emptyList(), firstModificationOnly);
    }

    @Override
    protected void prepareScan(final OperationResult result)
    {
        //nothing to prepare
    }

    @Override
    protected void scanRootDirectory(final RootDirectoryPath root)
    {
        // Returns before reading any settings once the base class reports that scanning is done,
        // so no more files are consumed for this root.
        if (scanningIsDone())
        {
            return;
        }

        final RootDirectorySettings settingsNode = root.getFirstChild(RootDirectorySettings.class);
        // A root without a RootDirectorySettings child contributes no files.
        if (settingsNode != null)
        {
            final TFile rootDir = root.getFile();
            for (final SourceFileNode sourceNode : settingsNode.getChildren(SourceFileNode.class))
            {
                final String fileName = sourceNode.getPath();
                // Only a path ending in lowercase ".c" counts as C source; every other name, such
                // as "a.cpp", "b.h" or "x.C", is typed as C++ source.
                final IFileType fileType = fileName.endsWith(".c") ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE; //$NON-NLS-1$
                // The node's path is resolved against the root directory and normalized before the
                // root, file and type are passed to consume.
                final TFile file = new TFile(rootDir, fileName);
                consume(rootDir, file.getNormalizedFile(), fileType);
            }
        }

    }
}
