/*
 * Runs a two-page wizard that collects data for a new Python software system and then executes the
 * system-creation command. The first page gathers basic system data. The second page is built with
 * a reference to the first and gathers Python-specific configuration. The inner Interaction hands
 * both pages to the command, which calls back to fill its data and to report its result. The pages
 * must exist before an Interaction is built, because its constructor reads the basic-data page
 * field.
 */
package com.landavex.sonargraph.ui.standalone.python.wizards;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.python.command.system.CreatePythonSystemCommand;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class PythonSystemWizard extends NonLazySonargraphWizard
{
    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private PythonSystemConfigPage m_configPage;

    /**
     * Connects the command to the wizard pages. The basic-data page goes to the base class,
     * collectSystemData delegates to the config page, and a non-empty result is passed to the user
     * interface adapter while an empty one is dropped.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreatePythonSystemCommand.IInteraction
    {
        public Interaction()
        {
            super(m_basicDataPage);
        }

        @Override
        public boolean collectSystemData(CreatePythonSystemCommand.PythonSystemData data)
        {
            return m_configPage.collectSystemData(data);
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

    public PythonSystemWizard()
    {
        super("New Python System");
    }

    @Override
    public void addPages()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(PythonLanguage.INSTANCE);
        m_configPage = new PythonSystemConfigPage("PAGE-2", m_basicDataPage);

        addPage(m_basicDataPage);
        addPage(m_configPage);
    }

    @Override
    public boolean performFinish()
    {
        // The command is created against the current workbench provider and run only when
        // canFinish allows it. Otherwise the method returns false and nothing runs.
        if (canFinish())
        {
            final Interaction interaction = new Interaction();
            final CreatePythonSystemCommand command = new CreatePythonSystemCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
