/*
 * Feeds C and C++ source files into delta detection from a prebuilt DirectoryBean tree rather than
 * from a directory scan. For each root directory, it finds the bean that matches the root,
 * registers each source file's compiler options with the settings provider, and consumes the file
 * as C or C++ source. Option lists that are equal are passed through a small map, so that the
 * provider receives a list instance that was already seen where there is one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class CCSpyDeltaDetector extends CppDeltaDetector
{
    private final DirectoryBean ccspyRoot;
    private final ICPlusPlusSoftwareSystemSettingsProvider settingsProvider;
    /**
     * Maps each option list to the instance stored by the last put of an equal list; it lives as
     * long as the detector and is shared across all root directories it processes.
     */
    private final Map<List<String>, List<String>> cachedOptions = new THashMap<>();

    CCSpyDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageInfo, IWorkspaceFilter filter,
            com.landavex.sonargraph.core.model.workspace.Module module, DirectoryBean ccspyRoot,
            ICPlusPlusSoftwareSystemSettingsProvider settingsProvider, boolean isFirstAnalysisAfterJobExecution)
    {
        // The empty list means no directories are ignored; which files exist comes only from the
        // bean tree.
        super(workerContext, languageInfo, filter, module, Collections.emptyList(), isFirstAnalysisAfterJobExecution);
        assert ccspyRoot != null;
        this.ccspyRoot = ccspyRoot;
        this.settingsProvider = settingsProvider;
    }

    @Override
    protected void processRootDirectory(RootDirectoryPath rootDirectoryPath)
    {
        // The shared skip rule applies here too: nothing is consumed without a module delta, or on
        // a first run whose delta already holds changes.
        if (shouldSkipAnalysis())
        {
            return;
        }

        // The bean is located by its own equals against the root's TFile; when no bean matches,
        // the root contributes no files at all.
        final DirectoryBean ccspyRootBean = ccspyRoot.findDirectory(dirBean -> dirBean.equals(rootDirectoryPath.getFile()));
        if (ccspyRootBean != null)
        {
            final TFile rootDirFile = rootDirectoryPath.getFile();
            for (final SourceFileBean sourceFileBean : ccspyRootBean.getAllSourceFiles())
            {
                final String sourceFileName = sourceFileBean.getFileName();

                // Only the ".c" suffix selects C; every other name is treated as C++, so "main.c"
                // is C while "main.cc" and "util.h" are C++.
                final IFileType ft = (sourceFileName.endsWith(".c")) ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE;
                final TFile sourceFile = new TFile(sourceFileName);
                final List<String> options = sourceFileBean.getOptions();
                // Map.put returns the value stored for an equal key before this call, or null the
                // first time, so the first file with a given option list registers its own list
                // and later files register an earlier equal instance.
                final List<String> cachedOptions = this.cachedOptions.put(options, options);
                settingsProvider.registerOptions(sourceFileName, cachedOptions == null ? options : cachedOptions);
                // The file is consumed in normalized form, while its options were registered under
                // the raw file name from the bean.
                consume(rootDirFile, sourceFile.getNormalizedFile(), ft);
            }
        }
    }

    /**
     * Operation results need no handling for this source of files.
     */
    @Override
    protected void handleOperationResult(OperationResult result)
    {
        //nothing to be done
    }
}
