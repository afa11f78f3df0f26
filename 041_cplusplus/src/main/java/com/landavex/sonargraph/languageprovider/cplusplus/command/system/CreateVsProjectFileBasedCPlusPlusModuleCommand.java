/*
 * Adds a single module to an existing software system from an imported Visual Studio project,
 * using the project name from the import DTO as the module name handed to CreateModuleCommand.
 * internalRun passes the DTO, description and configuration/platform pair to the system's C++
 * Visual Studio extension and forwards its result to the interaction. A static helper obtains a
 * project-file path validator from the same extension.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

public final class CreateVsProjectFileBasedCPlusPlusModuleCommand extends CreateModuleCommand
{
    private final CPlusPlusVsProjectImportDto m_importDto;
    private final SolutionFileInfo.ConfigurationAndPlatform m_configurationAndPlatform;

    public CreateVsProjectFileBasedCPlusPlusModuleCommand(ISoftwareSystemProvider controller,
            SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction interaction, CPlusPlusVsProjectImportDto importDto, String description,
            SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        // importDto is dereferenced for its project name before any field is set, so it must be
        // non-null; the configuration is stored without a check.
        super(controller, interaction, importDto.getProjectName(), description);
        m_importDto = importDto;
        m_configurationAndPlatform = configuration;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_VS_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Requires the controller to already hold a software system, since the extension is looked
        // up on it.
        final ICPlusPlusVisualStudioExtension visualStudioExtension = getController()
                .getSoftwareSystem().getExtension(ICPlusPlusVisualStudioExtension.class);

        final OperationResult result = visualStudioExtension.createVisualStudioProjectFileBasedModule(workerContext, m_importDto,
                getDescription(), m_configurationAndPlatform);
        // The result is always handed to the interaction, including failures.
        getInteraction().process(result);
    }

    /**
     * Static, so it needs no command instance; it uses whatever system the given provider
     * currently holds.
     */
    public static IPathValidator getVisualStudioProjectFileValidator(ISoftwareSystemProvider provider, VsProjectFileBasedModuleDelta moduleDelta)
    {
        final ICPlusPlusVisualStudioExtension visualStudioExtension = provider.getSoftwareSystem()
                .getExtension(ICPlusPlusVisualStudioExtension.class);

        return visualStudioExtension.createVisualStudioProjectFileValidator(moduleDelta);

    }
}
