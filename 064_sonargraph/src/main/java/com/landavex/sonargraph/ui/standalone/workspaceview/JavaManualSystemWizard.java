/*
 * Single-page wizard that collects basic data for a new Java software system and, on finish, runs
 * the manual system creation command. addPages must run before performFinish, because the page
 * created there is handed to the command's interaction. Interaction adapts that page to the
 * command's interaction interface by reusing the generic page-backed system creation interaction.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.languageprovider.java.command.system.CreateManualSystemCommand;
import com.landavex.sonargraph.languageprovider.java.foundation.common.JavaLanguage;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

final class JavaManualSystemWizard extends NonLazySonargraphWizard
{
    /**
     * Same text as the title passed to the superclass constructor.
     */
    static final String ID = "New Java System";

    /**
     * Assigned in addPages and null until then; performFinish passes it to the interaction.
     */
    private SoftwareSystemCreationWizardPage m_basicDataPage;

    /**
     * Adds no behaviour of its own. It exists so the generic page-backed interaction also
     * satisfies CreateManualSystemCommand.IInteraction.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreateManualSystemCommand.IInteraction
    {
        public Interaction(final SoftwareSystemCreationWizardPage page)
        {
            super(page);
        }
    }

    JavaManualSystemWizard()
    {
        super("New Java System");
    }

    @Override
    public void addPages()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(JavaLanguage.INSTANCE);
        addPage(m_basicDataPage);
    }

    @Override
    public int getPreferredWidth()
    {
        return 600;
    }

    @Override
    public int getPreferredHeight()
    {
        return 500;
    }

    /**
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     *
     * @return True when the wizard can finish and the system creation command was run.
     */
    @Override
    public boolean performFinish()
    {
        // If the page is incomplete, the method returns false, which keeps the wizard open.
        if (canFinish())
        {
            final CreateManualSystemCommand command = new CreateManualSystemCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new Interaction(m_basicDataPage));
            // The command runs through the UI adapter, and true is returned as soon as run
            // returns, whatever the command's outcome.
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
