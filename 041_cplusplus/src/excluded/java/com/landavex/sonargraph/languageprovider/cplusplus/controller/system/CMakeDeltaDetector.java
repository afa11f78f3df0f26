/*
 * Supplies C and C++ source files to delta detection from a list of CMake-derived DirectoryBean
 * trees. For a root directory, it searches the trees in order for the first one that contains a
 * directory equal to the root. It then flags bean directories that match the root's
 * excluded-directory settings. Finally, it consumes every source file of that bean and registers
 * its compiler options under the file's normalized absolute path.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

final class CMakeDeltaDetector extends CppDeltaDetector
{
    private final List<DirectoryBean> directoryRoots;
    private final ICPlusPlusSoftwareSystemSettingsProvider settingsProvider;

    CMakeDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageInfo, IWorkspaceFilter filter, com.landavex.sonargraph.core.model.workspace.Module module,
            boolean isFirstRun, List<DirectoryBean> directoryRoots, ICPlusPlusSoftwareSystemSettingsProvider settingsProvider)
    {
        // No ignore directories are passed, because the beans decide which files belong to the
        // module.
        super(workerContext, languageInfo, filter, module, Collections.emptyList(), isFirstRun);

        // At least one directory tree is required; with an empty list no root could ever be
        // matched.
        assert directoryRoots != null && !directoryRoots.isEmpty();
        assert settingsProvider != null : "Parameter 'sp' of method 'CPlusPlusCMakeDeltaDetector' must not be null";
        this.directoryRoots = directoryRoots;
        this.settingsProvider = settingsProvider;
    }

    @Override
    protected void processRootDirectory(RootDirectoryPath rootDirectoryPath)
    {
        if (shouldSkipAnalysis())
        {
            return;
        }

        final TFile rootDirFile = rootDirectoryPath.getFile();
        DirectoryBean rootDirectoryBean = null;
        for (final DirectoryBean directoryBean : directoryRoots)
        {
            // Each tree is searched with FileUtility.areEqual; the loop stops at the first tree
            // that yields a match, so a directory present in several trees is taken from the
            // earliest one.
            rootDirectoryBean = directoryBean.findDirectory(dirBean -> FileUtility.areEqual(dirBean, rootDirFile));
            if (rootDirectoryBean != null)
            {
                break;
            }
        }

        if (rootDirectoryBean != null)
        {
            // Exclusions come from the root's settings node; without that node no directory is
            // flagged.
            final RootDirectorySettings rootDirectorySettings = rootDirectoryPath.getFirstChild(RootDirectorySettings.class);
            if (rootDirectorySettings != null)
            {
                for (final ExcludedDirectoryNode excluded : rootDirectorySettings.getChildren(ExcludedDirectoryNode.class))
                {
                    // Each excluded entry's short name is resolved against the root, so root
                    // "/src" with entry "test" becomes the normalized absolute "/src/test".
                    final TFile excludedDirFile = new TFile(rootDirFile, excluded.getShortName()).getNormalizedAbsoluteFile();
                    final DirectoryBean dirBean = rootDirectoryBean.findDirectory(dir -> FileUtility.areEqual(dir, excludedDirFile));
                    // Excluded names with no matching bean directory are passed over silently.
                    if (dirBean != null)
                    {
                        dirBean.setExcluded(true);
                    }
                }
            }

            for (final SourceFileBean sourceFileBean : rootDirectoryBean.getAllSourceFiles())
            {
                // Files ending in ".c" are C sources, and every other file is treated as C++.
                final IFileType ft = (sourceFileBean.getFileName().endsWith(".c")) ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE;
                consume(rootDirFile, sourceFileBean.getFile(), ft);
                // The options are keyed by the normalized absolute path, so anyone reading them
                // back must use the same path form.
                settingsProvider.registerOptions(sourceFileBean.getFile().getNormalizedAbsolutePath(), sourceFileBean.getOptions());
            }
        }
    }

    /**
     * Operation results need no handling here.
     */
    @Override
    protected void handleOperationResult(OperationResult result)
    {
        //nothing to be done
    }
}
