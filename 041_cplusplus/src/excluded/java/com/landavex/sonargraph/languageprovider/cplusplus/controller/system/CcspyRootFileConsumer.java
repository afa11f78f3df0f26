/*
 * Feeds the C and C++ source files listed in a directory bean tree into the module consumer,
 * instead of finding them by extension. For each root directory, the matching bean is located.
 * Each of its source files is classified, has its compiler options registered with the settings
 * provider, and is then consumed under that root. Parsing needs no preparation because each file's
 * options come from its bean.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusSoftwareSystemSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class CcspyRootFileConsumer extends CppSourceFileConsumerBase
{
    private final DirectoryBean ccspyRootBean;
    private ICPlusPlusSoftwareSystemSettingsProvider settingsProvider;
    /**
     * Maps each option list to a stored equal list, so that files with identical options can be
     * registered with an earlier list instance.
     */
    private Map<List<String>, List<String>> cachedOptionsByList = new THashMap<>();

    CcspyRootFileConsumer(IWorkerContext workerContext, ILanguageProvider languageProvider, WorkspaceFilter filter,
            Module module, DirectoryBean rootBean, ICPlusPlusSoftwareSystemSettingsProvider settingsProvider)
    {
        super(workerContext, languageProvider, filter, module, Collections.emptyList());
        assert rootBean != null;

        ccspyRootBean = rootBean;
        this.settingsProvider = settingsProvider;
    }

    @Override
    protected void prepareParsing(OperationResult result)
    {
        //nothing to do here, since we will obtain options from the file
    }


    @Override
    protected void consumeRootDirectory(RootDirectoryPath root)
    {
        // Only the bean directory whose file equals the root's file is used; when nothing matches,
        // the root contributes no files.
        final DirectoryBean rootBean = ccspyRootBean.findDirectory(directory -> directory.equals(root.getFile()));
        if (rootBean != null)
        {
            final TFile rootDir = root.getFile();
            final Collection<SourceFileBean> allSourceFiles = rootBean.getAllSourceFiles();
            for (SourceFileBean sourceFileBean : allSourceFiles)
            {
                final String fileName = sourceFileBean.getFileName();
                // The check is case-sensitive and looks only at the name: "a.c" becomes C_SOURCE,
                // while "a.cc" or "a.C" become CPP_SOURCE.
                final IFileType fileType = fileName.endsWith(".c") ? CPlusPlusFileType.C_SOURCE : CPlusPlusFileType.CPP_SOURCE;
                final TFile file = new TFile(fileName);

                //cached options
                List<String> options = sourceFileBean.getOptions();
                // put returns the value already stored for an equal list, or null the first time.
                // That earlier instance is registered, otherwise the new list itself is
                // registered. The map then holds the new list as the value.
                List<String> cachedOptions = cachedOptionsByList.put(options, options);
                settingsProvider.registerOptions(fileName, cachedOptions == null ? options : cachedOptions);
                consume(rootDir, file.getNormalizedFile(), fileType);
            }
        }
    }
}
