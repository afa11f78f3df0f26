/*
 * Adds a source root directory or archive path to a Java module through two pages: a module
 * selection page and a directory page built for one specific module. Given a module at
 * construction, the wizard opens on the directory page; otherwise it opens on module selection,
 * and moving forward builds the directory page for the chosen module. Finishing creates a
 * CreateSourceRootDirectoryPathCommand from the module and the selected directory and runs it
 * through UserInterfaceAdapter. Pages are created lazily and registered with connect; a directory
 * page that is replaced is disconnected and disposed first.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.java.command.system.CreateSourceRootDirectoryPathCommand;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import org.eclipse.jface.wizard.IWizardPage;

public final class CreateSourceRootDirectoryArchivePathWizard extends LazySonargraphWizard
{
    /**
     * Starts as the constructor argument, which may be null, and is overwritten with the selection
     * page's choice in getNextPage.
     */
    private JavaModule m_selectedModule;
    private ModuleSelectionWizardPage<JavaModule> m_moduleSelectionWizardPage;
    private SourceRootDirectoryPathWizardPage m_rootDirectoryPathWizardPage;

    public CreateSourceRootDirectoryArchivePathWizard(JavaModule module)
    {
        super("New Java Source Root Directory/Archive");
        this.m_selectedModule = module;
    }

    @Override
    public int getPageCount()
    {
        return 2;
    }

    @Override
    public IWizardPage getStartingPage()
    {
        // The selection page is created even when a module was passed in; canFinish dereferences
        // it without a null check, so getStartingPage must run before canFinish.
        if (m_moduleSelectionWizardPage == null)
        {
            m_moduleSelectionWizardPage = new ModuleSelectionWizardPage<>(JavaModule.class, m_selectedModule);
            connect(m_moduleSelectionWizardPage);
        }

        // With a preselected module the directory page is built here and becomes the first page
        // shown.
        if (m_selectedModule != null)
        {
            m_rootDirectoryPathWizardPage = new SourceRootDirectoryPathWizardPage(m_selectedModule);
            connect(m_rootDirectoryPathWizardPage);
        }

        return m_selectedModule == null ? m_moduleSelectionWizardPage : m_rootDirectoryPathWizardPage;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page)
    {
        if (page == m_moduleSelectionWizardPage)
        {
            m_selectedModule = m_moduleSelectionWizardPage.getSelectedModule();
            assert m_selectedModule != null : "'m_selectedModule' of method 'getNextPage' must not be null";

            // Pages are compared by identity: a directory page built for a different module is
            // thrown away so its directory is never applied to the wrong module, while the same
            // module keeps the existing page and its input.
            if (m_rootDirectoryPathWizardPage != null && m_rootDirectoryPathWizardPage.getSelectedModule() != m_selectedModule)
            {
                disconnect(m_rootDirectoryPathWizardPage);
                m_rootDirectoryPathWizardPage.dispose();
                m_rootDirectoryPathWizardPage = null;
            }

            if (m_rootDirectoryPathWizardPage == null)
            {
                m_rootDirectoryPathWizardPage = new SourceRootDirectoryPathWizardPage(m_selectedModule);
                connect(m_rootDirectoryPathWizardPage);
            }
            return m_rootDirectoryPathWizardPage;
        }
        // The directory page is the last page, so no other page has a successor.
        return null;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page)
    {
        if (page == m_rootDirectoryPathWizardPage)
        {
            assert m_moduleSelectionWizardPage != null : "'m_moduleSelectionWizardPage' of method 'getPreviousPage' must not be null";
            return m_moduleSelectionWizardPage;
        }
        return null;
    }

    @Override
    public boolean performFinish()
    {
        // Re-checking canFinish means the command only runs while the directory page is the
        // current page.
        if (canFinish())
        {
            assert m_selectedModule != null : "'m_selectedModule' of method 'performFinish' must not be null";
            assert m_rootDirectoryPathWizardPage != null : "Parameter 'm_rootDirectoryPathWizardPage' of method 'performFinish' must not be null";

            // The interaction passes the command's OperationResult to UserInterfaceAdapter and
            // supplies the current navigation state from ViewNavigationManager.
            final CreateSourceRootDirectoryPathCommand cmd = new CreateSourceRootDirectoryPathCommand(WorkbenchRegistry.getInstance()
                    .getProvider(), new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
            {
                @Override
                public void process(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'process' must not be null";
                    UserInterfaceAdapter.getInstance().process(result);
                }

                @Override
                public INavigationState getNavigationState()
                {
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }
            }, m_selectedModule, m_rootDirectoryPathWizardPage.getSelectedDirectory());
            UserInterfaceAdapter.getInstance().run(cmd);
            return true;
        }
        return false;
    }

    @Override
    public IWizardPage getPage(String name)
    {
        // A null, empty or unknown name, or a page that has not been created yet, yields null.
        if (name != null && !name.isEmpty())
        {
            if (m_moduleSelectionWizardPage != null && name.equals("Module Selection Page"))
            {
                return m_moduleSelectionWizardPage;
            }

            if (m_rootDirectoryPathWizardPage != null && name.equals("Java Source Root Directory/Archive Page"))
            {
                return m_rootDirectoryPathWizardPage;
            }
        }
        return null;
    }

    @Override
    public boolean canFinish()
    {
        // Both pages must be complete and the directory page must be showing; for example, while
        // the selection page is displayed, finishing stays disabled even if a directory page from
        // an earlier pass is complete.
        if (super.canFinish() && m_moduleSelectionWizardPage.isPageComplete() && m_rootDirectoryPathWizardPage != null
                && m_rootDirectoryPathWizardPage.isPageComplete() && getContainer() != null
                && getContainer().getCurrentPage() == m_rootDirectoryPathWizardPage)
        {
            return true;
        }
        return false;
    }
}
