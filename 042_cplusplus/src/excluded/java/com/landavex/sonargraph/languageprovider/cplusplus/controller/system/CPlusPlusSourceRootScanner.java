/*
 * Scans plain root directories whose files are listed in their settings rather than found on disk.
 * For each SourceFileNode under a root's RootDirectorySettings, it builds the file relative to the
 * root, normalizes it and consumes it as C or C++ source.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileNode;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;

class CPlusPlusSourceRootScanner extends AbstractSourceScanner
{
    CPlusPlusSourceRootScanner(IWorkerContext workerContext, CPlusPlusLanguageProviderExtension languageProvider, Module module)
    {
        // The base class receives an immutable empty list.
        super(workerContext, languageProvider, module, Collections.emptyList());
    }

    /**
     * Empty override, so this scanner runs no action once a scan is complete.
     */
    @Override
    protected void onScanCompleted(OperationResult result)
    {
    }

    @Override
    protected void scanRootDirectory(RootDirectoryPath root)
    {
        // Every root is expected to carry a RootDirectorySettings child, because settingsNode is
        // dereferenced without a check.
        final RootDirectorySettings settingsNode = root.getFirstChild(RootDirectorySettings.class);
        final TFile rootDir = root.getFile();

        for (SourceFileNode sourceNode : settingsNode.getChildren(SourceFileNode.class))
        {
            final String fileName = sourceNode.getPath();
            // A name ending in ".c", such as "lib/a.c", becomes C_SOURCE; "a.cpp" or a header
            // becomes CPP_SOURCE.
            final IFileType fileType = fileName.endsWith(".c") ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE;
            TFile file = new TFile(rootDir, fileName);
            // Normalizing collapses relative segments, so root/src/../a.c is consumed as root/a.c.
            consume(rootDir, file.getNormalizedFile(), fileType);
        }
    }
}
