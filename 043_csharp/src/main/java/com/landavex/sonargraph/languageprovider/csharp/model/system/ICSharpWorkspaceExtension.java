/*
 * Declares the C#-specific workspace extension, the contract for building and maintaining C#
 * modules. Modules come from a Visual Studio solution import or from a single project file, and
 * references can be refreshed. Manual modules have their initialization completed, and workspace
 * dependencies are created with a C# dependency type. Problems are reported through
 * OperationResult: returned for imports, passed in for edits, or wrapped with the new module in
 * OperationResultWithOutcome.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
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
     * Tells createModulesFromSolutionFileImport whether the import creates a new system or adds
     * modules to an existing one.
     */
    enum ModuleImportMode
    {
        /**
         * SYSTEM_CREATION goes with the systemName and systemDescription arguments;
         * MODULE_ADDITION extends the current system.
         */
        SYSTEM_CREATION, MODULE_ADDITION
    }

    /**
     * Creates modules from a Solution file import
     */
    OperationResult createModulesFromSolutionFileImport(IWorkerContext context, SolutionFileInfo solutionFileInfo,
            IVisualStudioProjectReferenceInfo projectReferenceInfo, String systemName, String systemDescription, ModuleImportMode importMode);

    /**
     * Refresh references
     */
    boolean refreshReferences(CSharpModule module, boolean onlyOswExtensionBased);

    /**
     *  Edit the settings of a project file based module.
     */
    void editProjectFileBasedModule(CSharpProjectFileBasedModule module, TFile projectFile, String name, String description, OperationResult result);

    /**
     *  Create a new project file based module.
     */
    OperationResultWithOutcome<CSharpProjectFileBasedModule> createProjectFileBasedModule(IWorkerContext context, final String name,
            final String description, TFile projectFile, String version, final String dotNetFrameworkVersion);

    /**
     * Get the validator for project files
     */
    IPathValidator getProjectFileValidator();

    /**
     * Create a new workspace dependency
     */
    WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            CSharpWorkspaceDependency.DependencyType dependencyType);

    /**
     * Finish the initialization for a manual module
     */
    void finishManualModuleInitialization(CSharpManualModule csharpManualModule);
}
