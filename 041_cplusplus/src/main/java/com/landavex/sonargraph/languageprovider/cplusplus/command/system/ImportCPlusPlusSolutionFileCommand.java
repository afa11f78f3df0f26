/*
 * Imports a Visual Studio solution file for C++ as a command that cannot be undone. The
 * interaction fills a SolutionImportData with the chosen file. The C++ solution extension from the
 * installation imports that file, and the outcome goes back to the interaction. A static helper
 * returns the same extension's path validator, so a solution path can be checked without creating
 * the command.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractSolutionFileImportCommand;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioSolutionExtension;

public final class ImportCPlusPlusSolutionFileCommand extends SonargraphCommand
{
    private final AbstractSolutionFileImportCommand.IInteraction m_interaction;

    public ImportCPlusPlusSolutionFileCommand(final ISoftwareSystemProvider softwareSystem,
            final AbstractSolutionFileImportCommand.IInteraction interaction)
    {
        super(softwareSystem);
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.IMPORT_VS_SOLUTION_FILE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext context)
    {
        // The extension is looked up before the interaction runs, so it is fetched even when
        // collection ends the run early.
        final ICPlusPlusVisualStudioSolutionExtension extension = getController().getInstallation()
                .getExtension(ICPlusPlusVisualStudioSolutionExtension.class);

        final AbstractSolutionFileImportCommand.SolutionImportData importData = new AbstractSolutionFileImportCommand.SolutionImportData();
        // A false return ends the run here, and neither the import nor processResult happens; on
        // true, importData is expected to hold the solution file.
        if (!m_interaction.collectSolutionFile(importData))
        {
            return;
        }

        // The whole outcome, success or failure, is passed unchanged to processResult.
        final OperationResultWithOutcome<SolutionFileInfo> result = extension.importSolutionFile(importData.getSolutionFile());
        m_interaction.processResult(result);
    }

    public static IPathValidator getSolutionFileValidator(final ISoftwareSystemProvider softwareSystem)
    {
        // A null softwareSystem is only caught when assertions are enabled; otherwise the chained
        // call below fails on it.
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getSolutionFileValidator' must not be null";

        final ICPlusPlusVisualStudioSolutionExtension extension = softwareSystem
                .getInstallation().getExtension(ICPlusPlusVisualStudioSolutionExtension.class);
        return extension.getSolutionFileValidator();
    }
}
