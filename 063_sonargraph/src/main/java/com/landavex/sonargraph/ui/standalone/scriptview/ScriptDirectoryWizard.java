/*
 * A one-page wizard that asks for the name of a new script directory under a fixed parent
 * directory, then runs a command that creates it. The constructor stores the parent and the
 * current system provider. addPages builds the name page with a validator tied to both.
 * performFinish reads the entered name and passes it to a CreateScriptDirectoryCommand through an
 * interaction object. That object also supplies the current navigation state and sends the
 * command's result to the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.system.script.CreateScriptDirectoryCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

public final class ScriptDirectoryWizard extends NonLazySonargraphWizard
{
    private final ISoftwareSystemProvider m_provider;
    private final DirectoryPath m_selectedDirectory;
    /**
     * Set only in addPages, and performFinish reads it, so the pages must be added before the
     * wizard can finish.
     */
    private NameAndDescriptionWizardPage m_page;

    public ScriptDirectoryWizard(DirectoryPath directoryPath)
    {
        super("New Script Directory");
        assert directoryPath != null : "Parameter 'directoryPath' of method 'ScriptDirectoryWizard' must not be null";

        m_provider = WorkbenchRegistry.getInstance().getProvider();
        m_selectedDirectory = directoryPath;
    }

    @Override
    public void addPages()
    {
        assert m_provider.hasSoftwareSystem() : "No system available";

        // The validator is built from the provider and the selected parent, so each entered name
        // is checked against that particular directory.
        m_page = new NameAndDescriptionWizardPage("PAGE_1", "Specify the directory name", "Directory Name:", CreateScriptDirectoryCommand
                .getDirectoryNameValidator(m_provider, m_selectedDirectory), "", null);
        addPage(m_page);
    }

    @Override
    public boolean performFinish()
    {
        // If the wizard cannot finish, nothing runs and the method returns false, which leaves the
        // wizard open.
        if (canFinish())
        {
            final String directoryName = m_page.getElementName();
            assert directoryName != null && directoryName.length() > 0 : "'subdirectoryFile' of method 'internalExecute' must not be empty";

            final CreateScriptDirectoryCommand.IInteraction interaction = new CreateScriptDirectoryCommand.IInteraction()
            {
                @Override
                public INavigationState getNavigationState()
                {
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }

                @Override
                public void processCreateGroovyDirectoryResult(OperationResult result)

                {
                    UserInterfaceAdapter.getInstance().process(result);
                }

                @Override
                public boolean collect(CreateScriptDirectoryCommand.GroovyDirectoryData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";

                    // directoryName is a local final string read once at finish time, so the
                    // command gets the name as it was when Finish was pressed.
                    data.setDirectoryName(directoryName);
                    data.setParentDirectory(m_selectedDirectory);
                    return true;
                }
            };
            final ISoftwareSystemProvider softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
            final Command cmd = new CreateScriptDirectoryCommand(softwareSystemProvider, interaction);
            UserInterfaceAdapter.getInstance().run(cmd);
            // Returns true as soon as the command has been passed to the adapter; the command's
            // outcome comes back through processCreateGroovyDirectoryResult, not through this
            // return value.
            return true;
        }
        return false;
    }
}
