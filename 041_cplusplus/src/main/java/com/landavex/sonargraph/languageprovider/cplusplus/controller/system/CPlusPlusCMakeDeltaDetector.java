/*
 * Feeds source files into the delta scan from a given list of directory bean trees, instead of
 * from the base class's root-directory scan. For each scanned root it finds the matching bean in
 * those trees. It then flags the root's configured excluded subdirectories on the beans. Finally
 * it passes every source file bean to consume with a C or C++ file type and registers that file's
 * options with the settings provider.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.settings.RootDirectorySettings;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ExcludedDirectoryNode;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

final class CPlusPlusCMakeDeltaDetector extends CPlusPlusDeltaDetector
{
    private final List<DirectoryBean> m_roots;
    private final ICPlusPlusSoftwareSystemSettingsProvider m_sp;

    CPlusPlusCMakeDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter,
            Module module, boolean firstModificationOnly, List<DirectoryBean> roots, ICPlusPlusSoftwareSystemSettingsProvider sp)
    {
        super(workerContext, languageProvider, filter, module, Collections.emptyList(), firstModificationOnly);
        // The roots must be non-empty; scanRootDirectory searches them in list order.
        assert roots != null && !roots.isEmpty();
        assert sp != null : "Parameter 'sp' of method 'CPlusPlusCMakeDeltaDetector' must not be null";
        m_roots = roots;
        m_sp = sp;
    }

    /**
     * Empty override, so no preparation step runs before the scan.
     */
    @Override
    protected void prepareScan(OperationResult result)
    {
    }

    @Override
    protected void scanRootDirectory(RootDirectoryPath root)
    {
        // Returns at once when there is no delta, or when only the first modification is wanted
        // and the delta already holds one.
        if (scanningIsDone())
        {
            return;
        }
        final TFile rootDir = root.getFile();
        DirectoryBean rootBean = null;
        // The first bean whose tree contains a directory equal to the root wins; if none matches,
        // rootBean stays null and nothing under this root is consumed.
        for (DirectoryBean dirBean : m_roots)
        {
            rootBean = dirBean.findDirectory(dirFile -> FileUtility.areEqual(dirFile, rootDir));
            if (rootBean != null)
            {
                break;
            }
        }
        if (rootBean != null)
        {
            final RootDirectorySettings settingsNode = root.getFirstChild(RootDirectorySettings.class);
            if (settingsNode != null)
            {
                for (ExcludedDirectoryNode dirNode : settingsNode.getChildren(ExcludedDirectoryNode.class))
                {
                    // Excluded names are resolved against the root and normalized, so they compare
                    // equal to the bean's files; names with no matching bean are ignored.
                    final TFile excludedDirFile = new TFile(rootDir, dirNode.getShortName()).getNormalizedAbsoluteFile();
                    final DirectoryBean excludedDir = rootBean
                            .findDirectory(dirFile -> FileUtility.areEqual(dirFile, excludedDirFile));
                    if (excludedDir != null)
                    {
                        excludedDir.setExcluded(true);
                    }
                }
            }
            for (SourceFileBean sourceBean : rootBean.getAllSourceFiles())
            {
                // The type comes from the file-name suffix alone, not from accepts: "a.c" gives
                // C_SOURCE, while "a.cpp" or "a.cc" gives CPP_SOURCE; String.endsWith is
                // case-sensitive, so "A.C" also gives CPP_SOURCE.
                final IFileType fileType = sourceBean.getFileName().endsWith(".c") ? CPlusPlusFileType.C_SOURCE
                        : CPlusPlusFileType.CPP_SOURCE;

                consume(rootDir, sourceBean.getFile(), fileType);
                // Options are keyed by the normalized absolute path of the file.
                m_sp.registerOptions(sourceBean.getFile().getNormalizedAbsolutePath(), sourceBean.getOptions());
            }
        }
    }
}
