/*
 * Provides a delta detector that takes its list of source files and per-file compiler options from
 * a prebuilt tree of directory beans instead of walking the file system. For each root being
 * scanned, it finds the bean for that root directory. It then passes every source file under that
 * bean to consume with a type chosen by file suffix, and registers the file's options with the
 * settings provider. A cache shares equal option lists across files.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.filter.IWorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class CPlusPlusCCSpyDeltaDetector extends CPlusPlusDeltaDetector
{
    /**
     * Tree of directories and source files, searched once per scanned root.
     */
    private final DirectoryBean m_ccspyRootBean;
    private final ICPlusPlusSoftwareSystemSettingsProvider m_settingsProvider;
    /**
     * Option lists keyed by content, so files with equal options can register the same list
     * instance.
     */
    private final Map<List<String>, List<String>> m_optionsCache = new THashMap<>();

    CPlusPlusCCSpyDeltaDetector(IWorkerContext workerContext, ILanguageProvider languageProvider, IWorkspaceFilter filter,
            Module module, DirectoryBean ccspyRootBean, ICPlusPlusSoftwareSystemSettingsProvider settingsProvider,
            boolean firstModificationOnly)
    {
        // No ignore directories are passed, because the file list comes from the bean tree.
        super(workerContext, languageProvider, filter, module, Collections.emptyList(), firstModificationOnly);
        assert ccspyRootBean != null;
        m_ccspyRootBean = ccspyRootBean;
        m_settingsProvider = settingsProvider;
    }

    /**
     * Intentionally empty, so no preparation runs before the scan.
     */
    @Override
    protected void prepareScan(OperationResult result)
    {
    }

    @Override
    protected void scanRootDirectory(RootDirectoryPath root)
    {
        if (scanningIsDone())
        {
            return;
        }
        // Matching uses plain equals between the bean's directory file and the root's file. A root
        // with no matching bean adds no files.
        final DirectoryBean rootBean = m_ccspyRootBean.findDirectory(dir -> dir.equals(root.getFile()));
        if (rootBean != null)
        {
            TFile rootDir = root.getFile();
            for (SourceFileBean srcBean : rootBean.getAllSourceFiles())
            {
                String fileName = srcBean.getFileName();
                // Only a ".c" suffix gives C source. Every other name, for example "x.cpp" or
                // "x.cc", is treated as C++ source.
                IFileType fileType = fileName.endsWith(".c") ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE;

                TFile file = new TFile(fileName);

                List<String> options = srcBean.getOptions();

                /*
                 * Optimize storage by reusing options vector, if possible.
                 */
                List<String> cachedOptions = m_optionsCache.put(options, options);
                // put returns the list that an earlier put stored for an equal key. That earlier
                // instance is registered in place of the new one, and the raw file name is used as
                // the key.
                m_settingsProvider.registerOptions(fileName, cachedOptions == null ? options : cachedOptions);

                // Unlike the options key, the file handed to consume is normalized.
                consume(rootDir, file.getNormalizedFile(), fileType);
            }
        }
    }
}
