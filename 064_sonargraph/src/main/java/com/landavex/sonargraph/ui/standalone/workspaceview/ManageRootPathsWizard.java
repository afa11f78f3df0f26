/*
 * Builds a single-page wizard for editing Java root directory and archive paths, and on finish
 * turns the page's result into an apply command. `addPages` creates the page. `performFinish`
 * reads the page's modification and passes it to the command through an anonymous interaction.
 * That interaction also supplies the current navigation state and hands the command's result to
 * the user interface adapter.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.ApplyRootDirectoryPathsModificationCommand;
import com.landavex.sonargraph.languageprovider.java.model.system.RootDirectoryPathsModification;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

public final class ManageRootPathsWizard extends NonLazySonargraphWizard
{
    /**
     * Assigned only in `addPages`, so `performFinish` depends on the pages having been added
     * before it is called.
     */
    private ManageRootPathsWizardPage m_page;

    public ManageRootPathsWizard()
    {
        super("Manage Java Root Directories/Archives");
    }

    @Override
    public void addPages()
    {
        m_page = new ManageRootPathsWizardPage();
        addPage(m_page);
    }

    @Override
    public int getPreferredWidth()
    {
        return 700;
    }

    @Override
    public int getPreferredHeight()
    {
        return 500;
    }

    @Override
    public boolean performFinish()
    {
        // When the wizard cannot finish, no command is created and false is returned, which in the
        // JFace wizard contract keeps the dialog open.
        if (canFinish())
        {
            // Read once here and captured by the anonymous interaction, so `collect` hands over
            // this same object however often it is called.
            final RootDirectoryPathsModification modification = m_page.getModification();

            final ApplyRootDirectoryPathsModificationCommand applyCmd = new ApplyRootDirectoryPathsModificationCommand(WorkbenchRegistry
                    .getInstance().getProvider(), new ApplyRootDirectoryPathsModificationCommand.IApplyInteraction()
                    {
                        @Override
                        public INavigationState getNavigationState()
                        {
                            return ViewNavigationManager.getInstance().getCurrentNavigationState();
                        }

                        @Override
                        public void processApplyResult(OperationResult result)
                        {
                            // The result is not inspected here; the adapter's `process` method
                            // decides what to do with it.
                            assert result != null : "Parameter 'result' of method 'processApplyResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }

                        @Override
                        public boolean collect(ApplyRootDirectoryPathsModificationCommand.ApplyData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";

                            // The data needs no further user input, because the modification was
                            // already gathered on the page; `collect` therefore always returns
                            // true.
                            data.setModification(modification);
                            return true;
                        }
                    });

            // True is returned as soon as the command has been passed to the adapter; the
            // command's outcome arrives only through `processApplyResult`.
            UserInterfaceAdapter.getInstance().run(applyCmd);
            return true;
        }
        return false;
    }
}
