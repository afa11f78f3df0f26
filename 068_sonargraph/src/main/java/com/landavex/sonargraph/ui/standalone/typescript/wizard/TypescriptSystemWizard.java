/*
 * Creates a TypeScript software system through a two-page wizard: the first page collects basic
 * system data and the second picks a tsconfig file. On finish, an Interaction built over the basic
 * data page is passed to a CreateNewTypescriptSystemCommand, which the user interface adapter
 * runs. The command then asks the Interaction for the selected config file and hands it its
 * result. addPages must run before performFinish, because the page fields it sets are read there.
 */
package com.landavex.sonargraph.ui.standalone.typescript.wizard;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.command.system.CreateNewTypescriptSystemCommand;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.TypescriptLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class TypescriptSystemWizard extends NonLazySonargraphWizard
{
    private final class Interaction extends CreateSystemCommandInteraction implements CreateNewTypescriptSystemCommand.IInteraction
    {
        public Interaction(SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @Override
        public boolean collectTsConfigData(CreateNewTypescriptSystemCommand.TsConfigFileData configData)
        {
            // Reads the config page's selection only when the command asks for it, so the file
            // chosen last on page two is used; returning true lets the command go on.
            configData.setTsConfigFile(m_configFilePage.getSelectedFile());
            return true;
        }

        @Override
        public void processResult(OperationResult result)
        {
            // An empty result has nothing to report, so only non-empty results are passed to the
            // user interface adapter.
            if (!result.isEmpty())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private SelectTypescriptConfigFilePage m_configFilePage;

    public TypescriptSystemWizard()
    {
        super("New System based on Typescript tsconfig.json File");
    }

    @Override
    public void addPages()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(TypescriptLanguage.INSTANCE);
        // The config page is given the basic data page, so both pages work on the same system
        // data.
        m_configFilePage = new SelectTypescriptConfigFilePage("PAGE-2", m_basicDataPage);
        addPage(m_basicDataPage);
        addPage(m_configFilePage);
    }

    @Override
    public boolean performFinish()
    {
        // When the pages report they cannot finish yet, this returns false without running the
        // command, which keeps the wizard open.
        if (canFinish())
        {
            final Interaction interaction = new Interaction(m_basicDataPage);
            final CreateNewTypescriptSystemCommand command = new CreateNewTypescriptSystemCommand(
                    WorkbenchRegistry.getInstance().getProvider(), interaction);
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }

        return false;
    }
}
