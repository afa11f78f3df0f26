/*
 * Adds a root directory to a module over two pages: first the module is chosen, then the
 * directory, and performFinish runs a create command with both. With a module passed in, the
 * wizard opens on the directory page but still builds the module page so Back can reach it. The
 * two pages are linked only by getNextPage and getPreviousPage, and getNextPage rebuilds the
 * directory page whenever the chosen module changes. Finish is allowed only while the directory
 * page is showing and both pages are complete.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.CreateRootDirectoryPathCommand;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import org.eclipse.jface.wizard.IWizardPage;

public final class CreateRootDirectoryPathWizard extends LazySonargraphWizard
{
    private Module m_selectedModule;
    private ModuleSelectionWizardPage<Module> m_moduleSelectionWizardPage;
    private RootDirectoryPathWizardPage m_rootDirectoryPathWizardPage;

    public CreateRootDirectoryPathWizard(Module selectedModule)
    {
        super("New Root Directory");
        m_selectedModule = selectedModule;
    }

    @Override
    public int getPreferredWidth()
    {
        return 250;
    }

    @Override
    public int getPreferredHeight()
    {
        return 250;
    }

    @Override
    public int getPageCount()
    {
        // Fixed count, since the pages are created on demand in getStartingPage and getNextPage
        // rather than up front.
        return 2;
    }

    @Override
    public IWizardPage getStartingPage()
    {
        // The module page is built once even when a module is preselected, so getPreviousPage can
        // offer it from the directory page.
        if (m_moduleSelectionWizardPage == null)
        {
            m_moduleSelectionWizardPage = new ModuleSelectionWizardPage<>(Module.class, m_selectedModule);
            connect(m_moduleSelectionWizardPage);
        }

        if (m_selectedModule != null)
        {
            m_rootDirectoryPathWizardPage = new RootDirectoryPathWizardPage(m_selectedModule);
            connect(m_rootDirectoryPathWizardPage);
        }

        // Example: launched with module M, the directory page for M is shown first; launched with
        // null, the module page is.
        return (m_selectedModule == null) ? m_moduleSelectionWizardPage : m_rootDirectoryPathWizardPage;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage currentPage)
    {
        if (currentPage == m_moduleSelectionWizardPage)
        {
            m_selectedModule = m_moduleSelectionWizardPage.getSelectedModule();
            assert m_selectedModule != null : "'m_selectedModule' of method 'getNextPage' must not be null";

            // Compared by identity: choosing the same module again keeps the page and what was
            // entered on it, while a different module has the old page disconnected and disposed
            // before a new one replaces it.
            if (m_rootDirectoryPathWizardPage != null && m_rootDirectoryPathWizardPage.getSelectedModule() != m_selectedModule)
            {
                disconnect(m_rootDirectoryPathWizardPage);
                m_rootDirectoryPathWizardPage.dispose();
                m_rootDirectoryPathWizardPage = null;
            }

            if (m_rootDirectoryPathWizardPage == null)
            {
                m_rootDirectoryPathWizardPage = new RootDirectoryPathWizardPage(m_selectedModule);
                connect(m_rootDirectoryPathWizardPage);
            }

            return m_rootDirectoryPathWizardPage;
        }
        // Null from the directory page makes it the last page.
        return null;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage currentPage)
    {
        if (currentPage == m_rootDirectoryPathWizardPage)
        {
            assert m_moduleSelectionWizardPage != null : "'m_moduleSelectionWizardPage' of method 'getPreviousPage' must not be null";
            return m_moduleSelectionWizardPage;
        }
        return null;
    }

    @Override
    public boolean performFinish()
    {
        // Goes through canFinish, so a finish request from the module page does nothing and
        // returns false.
        if (canFinish())
        {
            assert m_selectedModule != null : "'m_selectedModule' of method 'performFinish' must not be null";
            assert m_rootDirectoryPathWizardPage != null : "Parameter 'm_rootDirectoryPathWizardPage' of method 'performFinish' must not be null";

            // The interaction passes the command's OperationResult to the user interface and
            // supplies the current navigation state; the directory is read from the page at finish
            // time.
            final CreateRootDirectoryPathCommand cmd = new CreateRootDirectoryPathCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                    {
                        @Override
                        public void process(final OperationResult result)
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

            // True once the command is handed to the user interface adapter; the command's own
            // outcome arrives through process, not through this value.
            return true;
        }
        return false;
    }

    @Override
    public IWizardPage getPage(String name)
    {
        if (name != null && !name.isEmpty())
        {
            // Only these two fixed names are recognised, and a page not yet built is reported as
            // null.
            if (m_moduleSelectionWizardPage != null && name.equals("Module Selection Page"))
            {
                return m_moduleSelectionWizardPage;
            }
            else if (name.equals("Root Directory Path Page") && m_rootDirectoryPathWizardPage != null)
            {
                return m_rootDirectoryPathWizardPage;
            }
        }
        return null;
    }

    @Override
    public boolean canFinish()
    {
        // The module page is dereferenced without a null check, so this needs getStartingPage to
        // have run first.
        if (super.canFinish() && m_moduleSelectionWizardPage.isPageComplete() && m_rootDirectoryPathWizardPage != null
                && m_rootDirectoryPathWizardPage.isPageComplete())
        {
            // Finishing from the module page is refused even when a completed directory page
            // remains from an earlier visit.
            if (getContainer() != null && getContainer().getCurrentPage() == m_rootDirectoryPathWizardPage)
            {
                return true;
            }
        }
        return false;
    }
}
