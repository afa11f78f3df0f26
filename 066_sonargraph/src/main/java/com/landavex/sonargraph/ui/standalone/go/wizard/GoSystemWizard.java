/*
 * Runs a two-page wizard that creates a Go software system from chosen go.mod files. The first
 * page gathers the basic system data and the second picks the module files. On finish it builds a
 * CreateNewGoSystemCommand and runs it through the UI adapter. The command's inner Interaction
 * supplies the picked files and passes non-empty results back to the UI adapter.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.command.system.CreateNewGoSystemCommand;
import com.landavex.sonargraph.languageprovider.go.foundation.common.GoLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class GoSystemWizard extends NonLazySonargraphWizard
{
    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private SelectGoModulesPage m_moduleSelectionPage;

    /**
     * This class is non-static so it can read m_moduleSelectionPage, which means it works only
     * after addPages has created that page.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreateNewGoSystemCommand.IInteraction
    {
        public Interaction(SoftwareSystemCreationWizardPage page)
        {
            super(page);
        }

        @Override
        public boolean collectGoModFiles(CreateNewGoSystemCommand.GoSystemData data)
        {
            List<TFile> moduleFiles = m_moduleSelectionPage.getSelectedModuleFiles();
            // With no files picked, it returns false and leaves data unchanged.
            if (moduleFiles.isEmpty())
            {
                return false;
            }

            // Each selected file is added separately, in the order the page returns them.
            moduleFiles.forEach(file -> data.addGoModFile(file));
            return true;
        }

        @Override
        public void processResult(OperationResult result)
        {
            if (!result.isEmpty())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    public GoSystemWizard()
    {
        super("New Go System based on go.mod Files");
    }

    @Override
    public void addPages()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(GoLanguage.INSTANCE);
        m_moduleSelectionPage = new SelectGoModulesPage("PAGE_2", m_basicDataPage, true);

        // The order of the addPage calls sets the page sequence, so basic data comes before module
        // selection.
        addPage(m_basicDataPage);
        addPage(m_moduleSelectionPage);
    }

    @Override
    public boolean performFinish()
    {
        // When canFinish is false, it returns false and starts nothing. Otherwise it starts the
        // command and returns true without waiting on the command's outcome.
        if (canFinish())
        {
            final Interaction interaction = new Interaction(m_basicDataPage);
            final CreateNewGoSystemCommand command = new CreateNewGoSystemCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
            UserInterfaceAdapter.getInstance().run(command);

            return true;
        }
        return false;
    }
}
