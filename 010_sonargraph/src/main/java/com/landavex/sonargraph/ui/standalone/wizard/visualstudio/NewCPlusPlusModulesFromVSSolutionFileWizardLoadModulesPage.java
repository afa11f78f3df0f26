/*
 * C++ variant of the solution file page used by the new-system wizard. It supplies the C++ dialog
 * id, whose presentation name is passed to the base page, and the solution file type. When the
 * base page asks it to import, it runs the C++ solution file import command with the given
 * interaction.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.command.system.AbstractSolutionFileImportCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.ImportCPlusPlusSolutionFileCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.ui.standalone.base.dialog.NewModulesFromVSSolutionFileWizardLoadModulesPage;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

final class NewCPlusPlusModulesFromVSSolutionFileWizardLoadModulesPage extends NewModulesFromVSSolutionFileWizardLoadModulesPage
{
    /**
     * One id serves both as the source of the page's presentation name and as its dialog id.
     */
    private static final CPlusPlusDialogId ID = CPlusPlusDialogId.CPLUS_PLUS_NEW_SYSTEM_VISUAL_STUDIO_SOLUTION_FILE;

    NewCPlusPlusModulesFromVSSolutionFileWizardLoadModulesPage(String pageName, IPathValidator solutionFileValidator)
    {
        super(pageName, ID.getPresentationName(), solutionFileValidator, CPlusPlusFileType.VISUAL_STUDIO_SOLUTION_FILE);
    }

    @Override
    protected void importSolutionFile(AbstractSolutionFileImportCommand.IInteraction interaction)
    {
        // The interaction carries the import data between the command and the base page, so it
        // must be present.
        assert interaction != null : "Parameter 'interaction' of method 'importSolutionFile' must not be null";

        final ImportCPlusPlusSolutionFileCommand command = new ImportCPlusPlusSolutionFileCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
        // This uses the adapter's waiting variant of run, unlike the plain run used by the finish
        // steps of the wizards.
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(command);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }
}
