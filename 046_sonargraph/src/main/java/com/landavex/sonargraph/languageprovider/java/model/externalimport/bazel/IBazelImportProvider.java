/*
 * Declares the extension contract for turning Bazel builds into import module candidates. Callers
 * can validate workspace and build file paths and ask for the Bazel version of a workspace.
 * Candidates can be collected per rule across a workspace directory, from a single build file, or
 * from a list of build files. Each collecting call takes a naming mode, a root mode for class
 * roots and one for source roots, and a deps-or-exports flag. Every query returns its value inside
 * an OperationResultWithOutcome.
 */
package com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

public interface IBazelImportProvider extends IExtension {
    public static enum NamingMode {
        RAW,
        SHORT,
        BUILD_FILE
    }

    public static enum RootMode {
        OUTPUT_JAR,
        DIRECTORY
    }

    IPathValidator getWorkspaceValidator();

    IPathValidator getBuildfileValidator();

    OperationResultWithOutcome<Version> getBazelVersion(TFile workspaceDir);

    OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesPerRule(IWorkerContext workerContext, TFile workspaceDir,
            RootMode classRootMode, RootMode sourceRootMode, NamingMode mode, boolean addDepsOrExports);

    OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesPerBuildFile(IWorkerContext workerContext,
            TFile buildFile, RootMode classRootMode, RootMode sourceRootMode, NamingMode mode, boolean addDepsOrExports);

    OperationResultWithOutcome<Set<ImportModuleCandidate>> getBazelImportCandidatesFromBuildFiles(IWorkerContext workerContext,
            List<TFile> buildTFiles, RootMode classRootMode, RootMode sourceRootMode, NamingMode mode, boolean addDepsOrExports);

    /**
     * Unlike the collecting queries, this yields one candidate for one build file and takes no
     * root or naming mode.
     */
    OperationResultWithOutcome<ImportModuleCandidate> getBazelImportCandidate(IWorkerContext workerContext,
            TFile buildP, boolean addDepsOrExports);

    String adaptName(final String name, final NamingMode mode, final String moduleNamePattern);
}
