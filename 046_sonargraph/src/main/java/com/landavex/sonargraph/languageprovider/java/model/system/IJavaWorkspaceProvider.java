/*
 * Extension contract that a workspace import uses to validate root directory paths and to obtain a
 * collector that detects root directories. It also tests module names and root paths against what
 * the workspace already holds, and checks a set of module candidates for duplicates.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface IJavaWorkspaceProvider extends IExtension
{
    /**
     * Tells isRootDirectoryPathAlreadyInWorkspace whether a class root or a source root is meant.
     */
    public enum RootDirectoryType
    {
        CLASS,
        SOURCE;
    }

    IPathValidator getSourceRootDirectoryPathValidator();

    IPathValidator getDetectRootDirectoryPathsStartPathValidator();

    IRootDirectoryPathCollector getRootDirectoryPathsDetector();

    boolean isModuleAlreadyInWorkspace(String name);

    boolean isRootDirectoryPathAlreadyInWorkspace(TFile path, RootDirectoryType type);

    void checkModuleCandidatesForDuplicates(IWorkerContext context, Set<ImportModuleCandidate> currentCandidates);
}
