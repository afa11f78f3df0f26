/*
 * Extension point for importing C++ projects into a software system. It reads a Cxx configuration
 * file from an archive, command files and CCSpy directories into lists of DirectoryBean entries.
 * These entries then feed module creation and module updates. It also creates manual modules
 * together with system configuration and analyzes projects, returning an IProjectAnalyzer. Finally
 * it reports whether modules can be added under a given parent directory type.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.path.Path;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CxxConfigFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ICppImportExtension extends IExtension
{
    OperationResultWithOutcome<CxxConfigFile> importCxxConfigFile(TFile zipFile);

    OperationResult createModules(IWorkerContext workerContext, SoftwareSystem system, Collection<String> moduleNames, TFile file, TFile baseDir,
            Map<String, List<DirectoryBean>> moduleDirectories);

    /**
     * Unlike the create methods, this one returns no OperationResult.
     */
    void updateModules(List<? extends CPlusPlusModule> modules, CPlusPlusSystemSettings settings, List<DirectoryBean> directories);

    List<DirectoryBean> importCommandFile(TFile commandFile);

    OperationResult createManualModulesAndConfigureSystem(IWorkerContext workerContext, SoftwareSystem system, List<ModuleInfo> moduleInfos,
            SystemExtraInfo extraInfo);

    /**
     * One overload analyzes an existing system, with a file prefix to ignore and two lists of
     * libraries. The other overload analyzes directories under a base directory and skips the
     * given directories.
     */
    IProjectAnalyzer analyzeProject(IWorkerContext workerContext, SoftwareSystem system, String filePrefixToIgnore,
            List<TFile> staticLibraries, List<TFile> staticLinkageOnlyLibraries);

    /**
     * The caller supplies the OperationResult that collects problems found while the command file
     * is read.
     */
    List<DirectoryBean> readCommandFileForSystem(SoftwareSystem system, TFile commandFile, OperationResult result);

    /**
     * The flag controls whether configuration files are included in the returned entries.
     */
    List<DirectoryBean> readCCSpyDirectory(TFile directory, boolean addConfigFiles);

    List<DirectoryBean> readCCSpyDirectoryForSystem(SoftwareSystem system, TFile directory);

    <T extends Path> T getCommandFileOrDirectory(SoftwareSystem system, Class<T> expectedType);

    IProjectAnalyzer analyzeProject(IWorkerContext workerContext, TFile baseDir, List<TFile> dirsToAnalyze,
            List<TFile> directoriesToIgnore);

    boolean canAddModules(ISoftwareSystemProvider provider, Class<? extends Path> parentDirectoryType);
}
