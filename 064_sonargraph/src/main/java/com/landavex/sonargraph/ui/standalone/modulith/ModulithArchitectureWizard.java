/*
 * Single-page wizard that generates an architecture file from a Spring-Modulith
 * application-modules JSON file. addPages creates the page. When the wizard finishes, a
 * CreateSpringModulithArchitectureCommand is run through UserInterfaceAdapter with an Interaction
 * callback. The callback copies the page's current values and the parent directory into the
 * command data, shows results that failed or carry warnings, and asks the user before an existing
 * file is overwritten. addPages must run before the command calls collectData, because Interaction
 * reads m_page.
 */
package com.landavex.sonargraph.ui.standalone.modulith;

import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateSpringModulithArchitectureCommand;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateSpringModulithArchitectureCommand.CommandData;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateSpringModulithArchitectureCommand.IInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class ModulithArchitectureWizard extends NonLazySonargraphWizard
{
    /**
     * Also returned by ModulithArchitectureWizardAdapter.getName, so the wizard title and the
     * adapter's displayed name stay identical.
     */
    static final String NAME = "New Architecture File Based On Spring-Modulith";

    private ModulithWizardPage m_page;
    private final DirectoryPath m_parentDir;

    public ModulithArchitectureWizard(DirectoryPath parentDir)
    {
        super(NAME);
        assert parentDir != null;
        m_parentDir = parentDir;
    }

    @Override
    public void addPages()
    {
        m_page = new ModulithWizardPage("PAGE_1");
        addPage(m_page);
    }

    /**
     * A non-static inner class, so the command's callbacks can read the wizard's page and parent
     * directory while the command runs.
     */
    private class Interaction implements IInteraction
    {
        @Override
        public boolean collectData(CommandData data)
        {
            data.setAddToArchitectureCheck(m_page.getAddToArchitectureCheck());
            data.setArchitectureFileName(m_page.getArchitectureFileName());
            data.setSelectedFile(m_page.getSelectedFile());
            data.setParentDirectory(m_parentDir);
            // The values are taken from the page at the moment the command calls back, and the
            // method returns true in every case.
            return true;
        }

        @Override
        public void processResult(OperationResult result)
        {
            // A successful result without warnings is not reported to the user at all.
            if (result.isFailure() || result.containsWarning())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }

        @Override
        public boolean overwriteFile()
        {
            final Feedback result = UserInterfaceAdapter.getInstance().question("Overwrite existing architecture file?", false);
            // Only an explicit confirmation allows overwriting. Any other feedback from the
            // question, whose default is false, returns false.
            return result == Feedback.CONFIRMED ? true : false;
        }
    }

    @Override
    public boolean performFinish()
    {
        // When the wizard cannot finish, no command is run and false is returned.
        if (canFinish())
        {
            final CreateSpringModulithArchitectureCommand command = new CreateSpringModulithArchitectureCommand(WorkbenchRegistry
                    .getInstance().getProvider(), new Interaction());
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
