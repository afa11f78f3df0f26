package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * This component provides a minimal interface for a stateful project analysis,
 * which can be used for generating project files.
 */
public interface IProjectAnalyzer
{
    /**
     * Returns false if the analysis failed.
     */
    boolean analyze(IWorkerContext workerContext);

    /**
     * Add an extra include directory.
     *
     * Return all includes *not* resolved until now.
     */
    List<IncludeReference> addExtraIncludeDirectory(TFile includeDir);

    /**
     * Remove a list of extra include directories.
     * Return all includes *not* resolved until now.
     */
    List<IncludeReference> removeExtraIncludeDirectories(List<TFile> candidates);

    /**
     * Return all includes *not* resolved until now.
     */
    List<IncludeReference> getUnresolvedIncludes();

    /**
     * @return the extra include directories
     */
    List<TFile> getExtraIncludeDirectories();

    /**
     * System include directories. They are kept apart from the extra directories that can be added
     * and removed.
     */
    List<TFile> getSystemIncludeDirectories();

    /**
     * Return the number of files resolved through the given extra include directory.
     */
    int getNumberOfResolvedFiles(TFile extra);

    /**
     * @return the root directory
     */
    TFile getRootDir();

    /**
     * Root directories as DirectoryBean entries, the type that computeIncludePaths takes.
     */
    List<DirectoryBean> getRoots();

    /**
     * Compute the list of include paths for the list of directories.
     */
    List<String> computeIncludePaths(List<DirectoryBean> directories);

    /**
     * @return List of global options.
     */
    List<String> getGlobalOptions();
}
