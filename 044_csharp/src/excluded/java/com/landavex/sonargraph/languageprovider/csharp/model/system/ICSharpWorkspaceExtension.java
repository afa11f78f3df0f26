/*
 * Declares the C# workspace extension contract. It covers importing modules from a solution file,
 * creating and editing project-file-based modules, refreshing a module's references, creating
 * typed workspace dependencies and finishing manual module setup. Only signatures are declared
 * here, so call order and shared state are left to the implementing class.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;

import de.schlichtherle.truezip.file.TFile;

public interface ICSharpWorkspaceExtension extends IExtension
{
    /**
     * Passed to createModulesFromSolutionFileImport to choose between its two import modes; the
     * interface attaches no behavior to either constant.
     */
    public enum ModuleImportMode
    {
        SYSTEM_CREATION, MODULE_ADDITION;
    }

    /**
     * The systemExternalId and description are passed alongside the solution and project reference
     * info, and the outcome is reported through the returned OperationResult.
     */
    OperationResult createModulesFromSolutionFileImport(IWorkerContext workerContext, SolutionFileInfo solutionInfo,
            IVisualStudioProjectReferenceInfo projectReferenceInfo, String systemExternalId, String description, ModuleImportMode importMode);

    boolean refreshReferences(CSharpModule csharpModule, boolean silent);

    /**
     * Takes the same project file, assembly name and root namespace values as
     * createProjectFileBasedModule, but applies them to an existing module.
     */
    OperationResult editProjectFileBasedModule(IWorkerContext context, CSharpProjectFileBasedModule module, String newName, String newDescription, final TFile projectFile, final String newAssemblyName, final String newRootNamespace);

    /**
     * Unlike editing, the result also carries the newly created module as its outcome.
     */
    OperationResultWithOutcome<CSharpProjectFileBasedModule> createProjectFileBasedModule(IWorkerContext context, String name, String description, final TFile projectFile, final String assemblyName, final String rootNamespace);

    IPathValidator getProjectFileValidator();

    /**
     * Create a WorkspaceDependency link from source to target for
     * the specified type
     */
    WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement source, IWorkspaceDependencyElement target,
            CSharpWorkspaceDependency.DependencyType type);

    /**
     * Takes only the manual module itself, with no worker context or result, so any failure must
     * surface another way.
     */
    void finishManualModuleInitialization(CSharpManualModule module);
}
