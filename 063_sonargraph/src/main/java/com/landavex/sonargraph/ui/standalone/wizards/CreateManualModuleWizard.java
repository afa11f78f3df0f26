/*
 * Asks the user for a module name and description on one wizard page, then builds and runs a
 * module-creation command. Subclasses choose the concrete command through createCommand. The
 * wizard passes in a callback that reads the page's fields when the command asks for data, and
 * hands the command's result to the user interface adapter. addPages must run before
 * performFinish, because the callback reads the page it creates.
 */
package com.landavex.sonargraph.ui.standalone.wizards;

import com.landavex.sonargraph.core.command.system.CreateManualModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public abstract class CreateManualModuleWizard extends NonLazySonargraphWizard
{
    /**
     * Null until addPages runs; after that, the interaction callback reads it while the command
     * executes.
     */
    private NameAndDescriptionWizardPage m_page;

    public CreateManualModuleWizard(final String title)
    {
        super(title);
    }

    @Override
    public final void addPages()
    {
        // Precondition: a software system must be loaded, since the validator below is taken from
        // its workspace extension.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No system available";

        // The workspace's module name validator checks the name field, and both initial texts
        // start empty.
        m_page = new NameAndDescriptionWizardPage("PAGE_1", "Specify the name and description of the new module", "Module Name:",
                WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                        .getExtension(IWorkspaceProvider.class).getModuleNameValidator(), "",
                "");

        addPage(m_page);
    }

    protected abstract CreateManualModuleCommand createCommand(ISoftwareSystemProvider provider,
            CreateManualModuleCommand.ICreateManualModuleInteraction interaction);

    @Override
    public final boolean performFinish()
    {
        // Returning false on an incomplete page tells JFace to keep the wizard open and leaves the
        // command unbuilt.
        if (canFinish())
        {
            final CreateManualModuleCommand cmd = createCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new CreateManualModuleCommand.ICreateManualModuleInteraction()
                    {
                        @Override
                        public void processCreateModuleResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processCreateModuleResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }

                        @Override
                        public boolean collectCreateModuleData(final CreateManualModuleCommand.CreateManualModuleData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collectCreateModuleData' must not be null";
                            data.setName(m_page.getElementName());
                            data.setDescription(m_page.getElementDescription());
                            // The callback always reports success, so this side never rejects the
                            // collected name and description.
                            return true;
                        }
                    });
            // Finish reports true once the command is handed over; any failure reaches the user
            // only through processCreateModuleResult.
            UserInterfaceAdapter.getInstance().run(cmd);
            return true;
        }
        return false;
    }
}
