/*
 * Contract that a Java workspace provider's extension fulfils, each call returning an
 * OperationResult. It covers applying root directory path modifications, creating a source root
 * for a module folder, and creating modules from Eclipse or Bazel import candidates.
 * ModuleImportMode tells whether modules are created for a new system or added to an existing one.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaWorkspaceProvider;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.RootDirectoryPathsModification;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public interface IJavaWorkspaceExtension extends IJavaWorkspaceProvider
{
    public enum ModuleImportMode
    {
        SYSTEM_CREATION,
        MODULE_ADDITION;
    }

    OperationResult apply(IWorkerContext workerContext, RootDirectoryPathsModification changes);

    OperationResult createSourceRootDirectoryPath(IWorkerContext workerContext, JavaModule module, TFile folder);

    OperationResult createModulesFromEclipseWorkspace(IWorkerContext workerContext, Set<ImportModuleCandidate> moduleCandidates, ModuleImportMode importMode);

    /**
     * The third parameter is a ModuleImportMode, the same type the Eclipse import takes.
     */
    OperationResult createModulesFromBazel(IWorkerContext workerContext, Set<ImportModuleCandidate> bazelModuleCandidates, ModuleImportMode multipleLanguages);
}
