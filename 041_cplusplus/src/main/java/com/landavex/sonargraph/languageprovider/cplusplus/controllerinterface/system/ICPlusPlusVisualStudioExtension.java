/*
 * Declares the Visual Studio operations of the C/C++ language support. They edit a module based on
 * a project file and build a validator for such a module's project file path. They also create
 * modules from an imported solution file, or create a single project-file-based module from an
 * import description.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

import java.util.List;

public interface ICPlusPlusVisualStudioExtension extends IExtension
{
    /**
     * Passed to createModulesFromSolutionFileImport to tell an import that creates a system apart
     * from one that adds modules.
     */
    public static enum ModuleImportMode
    {
        SYSTEM_CREATION, MODULE_ADDITION
    }

    OperationResult editVsProjectFileBasedModule(IWorkerContext context, VsProjectFileBasedModuleDelta delta);

    IPathValidator createVisualStudioProjectFileValidator(VsProjectFileBasedModuleDelta delta);

    /**
     * Receives the parsed solution info, the list of project references to turn into modules, and
     * the solution file and system names.
     */
    OperationResult createModulesFromSolutionFileImport(IWorkerContext context, SolutionFileInfo solutionFileInfo,
            List<IVisualStudioProjectReferenceInfo> projectReferences, String solutionFileName, String systemName,
            ModuleImportMode importMode);

    /**
     * Takes an explicit configuration and platform pair from the solution info, and returns the
     * created module as the outcome.
     */
    OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createVisualStudioProjectFileBasedModule(IWorkerContext context,
            CPlusPlusVsProjectImportDto importDto, String fullBasePath, SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform);

}
