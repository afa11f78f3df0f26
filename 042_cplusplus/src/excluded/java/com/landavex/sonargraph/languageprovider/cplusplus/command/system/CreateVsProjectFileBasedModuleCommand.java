/*
 * Creates one module from a project import DTO, and exposes a static validator for project-based
 * module deltas. The module name is taken from the DTO's project name. internalRun hands the DTO,
 * the description and the chosen configuration-and-platform pair to the system's
 * ICPlusPlusVisualStudioExtension. The returned result is then forwarded to the user interface
 * adapter.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.ICPlusPlusVisualStudioExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

public class CreateVsProjectFileBasedModuleCommand extends CreateModuleCommand
{
    private final CPlusPlusVsProjectImportDto importDto;
    private final SolutionFileInfo.ConfigurationAndPlatform configuration;

    public CreateVsProjectFileBasedModuleCommand(IUserInterfaceAdapter uiAdapter, ISoftwareSystemProvider softwareSystemProvider,
            CPlusPlusVsProjectImportDto importDto, String description, SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        // importDto is dereferenced before the constructor body runs, so a null DTO fails here
        // with a NullPointerException.
        super(uiAdapter, softwareSystemProvider, importDto.getProjectName(), description);
        this.importDto = importDto;
        this.configuration = configuration;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.CREATE_VS_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(IWorkerContext worker)
    {
        // A system must be present on the provider when the command runs, since the extension is
        // read from it.
        ICPlusPlusVisualStudioExtension extension = (ICPlusPlusVisualStudioExtension) super.getSoftwareSystemProvider().getSoftwareSystem().getExtension(
                ICPlusPlusVisualStudioExtension.class);
        OperationResult operationResult = extension.createProjectFileBasedModule(worker, this.importDto, this.getDescription(), this.configuration);
        getUserInterfaceAdapter().processResult(operationResult);
    }

    /**
     * Reads the same extension from the provider's current system, so the provider must hold a
     * system when this is called. The returned validator is built for the given delta.
     */
    public static IPathValidator getModuleDeltaValidator(ISoftwareSystemProvider softwareSystemProvider, VsProjectFileBasedModuleDelta delta)
    {
        ICPlusPlusVisualStudioExtension extension = (ICPlusPlusVisualStudioExtension) softwareSystemProvider.getSoftwareSystem().getExtension(
                ICPlusPlusVisualStudioExtension.class);
        return extension.getModuleDeltaValidator(delta);
    }
}
