/*
 * Wizard that creates a new C/C++ system from a ccspy capture directory. Pages are added in this
 * order: compiler definitions, basic data, a ccspy directory selection page, then system
 * definitions. The selection page supplies the directory beans through getDirectoryBeanProvider,
 * which is null before addPages.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CppImportWizard;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class NewCPlusPlusSystemCCSpyImportWizard extends CppImportWizard
{
    private SelectCCSpyDirectoryPage m_commandFilePage;

    public NewCPlusPlusSystemCCSpyImportWizard()
    {
        super("Create new system based on ccspy capturing");
    }

    @Override
    protected IDirectoryBeanProvider getDirectoryBeanProvider()
    {
        return m_commandFilePage;
    }

    public void addPages()
    {
        addCompilerDefinitionPages();
        addBasicDataPage();
        // The basic data page is passed as the page's IDirectoryProvider, which sets the path
        // widget's base directory each time the page is shown. The import extension comes from the
        // workbench registry's provider rather than from a system.
        m_commandFilePage = new SelectCCSpyDirectoryPage("PAGE_2", getBasicDataPage(), WorkbenchRegistry.getInstance().getProvider()
                .getInstallation().getExtension(ICppImportExtension.class));
        addPage(m_commandFilePage);

        addSystemDefinitionPages();
    }
}
