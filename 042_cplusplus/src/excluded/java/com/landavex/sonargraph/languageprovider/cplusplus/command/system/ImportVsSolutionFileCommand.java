/*
 * Parses a user-selected solution file into a SolutionFileInfo and hands the outcome back to the
 * interaction. internalRun gets the SolutionFileInfoProvider from the installation and lets the
 * interaction fill a SolutionFileImport.ImportData. Only if that succeeds does it parse the
 * selected file and pass the result, together with its outcome, to processResult.
 * getSolutionFileValidator exposes the same provider's path validator. Both paths read the
 * provider from the installation, not from a software system.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SolutionFileImport;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemProviderCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.SolutionFileInfoProvider;

public final class ImportVsSolutionFileCommand extends SoftwareSystemProviderCommand
{
    /**
     * One object both supplies the solution file to parse and receives the parse result.
     */
    private final SolutionFileImport.IInteraction interaction;

    public ImportVsSolutionFileCommand(ISoftwareSystemProvider softwareSystemProvider, SolutionFileImport.IInteraction interaction)
    {
        super(softwareSystemProvider);
        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.IMPORT_VS_SOLUTION_FILE;
    }

    @Override
    protected void internalRun(IWorkerContext worker)
    {
        // Looked up before data collection, so it is fetched even when collection then returns
        // false.
        final SolutionFileInfoProvider solutionFileInfoProvider = (SolutionFileInfoProvider) super.getSoftwareSystemProvider().getInstallation().getExtension(
                SolutionFileInfoProvider.class);

        final SolutionFileImport.ImportData importData = new SolutionFileImport.ImportData();
        boolean success = this.interaction.collectImportData(importData);

        // A false return ends the run with nothing parsed and nothing passed to processResult.
        if (!success)
        {
            return;
        }
        // Parses the chosen file. The outcome, a SolutionFileInfo, travels inside the returned
        // result rather than being stored on this command.
        final OperationResultWithOutcome<SolutionFileInfo> importResult = solutionFileInfoProvider.parseSolutionFile(importData.getSolutionFile());
        this.interaction.processResult(importResult);
    }

    /**
     * Static, so the validator can be obtained without a command instance. It asserts a non-null
     * provider, then returns the path validator of the installation's SolutionFileInfoProvider.
     */
    public static IPathValidator getSolutionFileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getSolutionFileValidator' must not be null";

        final SolutionFileInfoProvider solutionFileInfoProvider = (SolutionFileInfoProvider) softwareSystemProvider.getInstallation().getExtension(
                SolutionFileInfoProvider.class);

        return solutionFileInfoProvider.getPathValidator();
    }
}
