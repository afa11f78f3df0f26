package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.AbstractImportSolutionFileCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.VisualStudioImportApi;

/**
 * Imports a Visual Studio solution file. It asks the interaction for input, reads the solution
 * through the installation's VisualStudioImportApi and hands the result back.
 */
public final class ImportCSharpSolutionFileCommand extends AbstractImportSolutionFileCommand
{
    private final AbstractImportSolutionFileCommand.IInteraction interaction;

    public ImportCSharpSolutionFileCommand(ISoftwareSystemProvider softwareSystemProvider, AbstractImportSolutionFileCommand.IInteraction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interaction' of method 'ImportCSharpSolutionFileCommand' must not be null";

        this.interaction = interaction;
    }

    @Override
    public final CommandId getCommandId()
    {
        return CSharpCommandId.IMPORT_SOLUTION_FILE;
    }

    /**
     * The validator comes from the installation, not from the software system, and no open system
     * is asserted here.
     */
    public static IPathValidator getSolutionFileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getSolutionFileValidator' must not be null";

        return ((VisualStudioImportApi) softwareSystemProvider.getInstallation().getExtension(VisualStudioImportApi.class)).getSolutionPathValidator();
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        final AbstractImportSolutionFileCommand.ImportData importData = new AbstractImportSolutionFileCommand.ImportData();
        // When the interaction supplies no import data, nothing is read.
        if (!interaction.collectImportData(importData))
        {
            return;
        }

        final VisualStudioImportApi extension = (VisualStudioImportApi) getSoftwareSystemProvider().getInstallation().getExtension(VisualStudioImportApi.class);

        final OperationResultWithOutcome<SolutionFileInfo> importSolutionFileResult = extension.readSolutionFile(importData.getSolutionFile());

        // The interaction receives the whole result, including any failure. Only afterwards is the
        // outcome stored in importData.
        interaction.processImportResult(importSolutionFileResult);

        importData.setSolutionFileInfo(importSolutionFileResult.getOutcome());
    }
}
