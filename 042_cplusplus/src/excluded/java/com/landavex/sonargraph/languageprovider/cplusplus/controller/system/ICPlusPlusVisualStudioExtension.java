/*
 * Defines the operations a Visual Studio extension offers to the C++ language provider. It can
 * import a solution or a single project and bring a project-file-based module up to date from a
 * delta. The delta also yields a path validator.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

public interface ICPlusPlusVisualStudioExtension extends IExtension
{
    /**
     * Passed to importSolution to tell which of the two import situations the call serves.
     */
    public enum ModuleImportMode
    {
        SYSTEM_CREATION,
        MODULE_ADDITION;
    }

    OperationResult updateModuleFromDelta(IWorkerContext context, VsProjectFileBasedModuleDelta moduleDelta);

    IPathValidator getPathValidator(VsProjectFileBasedModuleDelta moduleDelta);

    /**
     * The MSBuild properties and the configuration are passed as plain strings, which
     * implementations are left to interpret.
     */
    OperationResult importSolution(IWorkerContext context, SolutionFileInfo solutionFileInfo, String cmdLineMsBuildPropertiesList,
            String configurationToImport, ModuleImportMode importMode);

    /**
     * The outcome carries the created module, together with the status of the import.
     */
    OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> importProject(IWorkerContext context, CPlusPlusVsProjectImportDto dto,
            String configurationToImport, SolutionFileInfo.ConfigurationAndPlatform configAndPlatform);
}
