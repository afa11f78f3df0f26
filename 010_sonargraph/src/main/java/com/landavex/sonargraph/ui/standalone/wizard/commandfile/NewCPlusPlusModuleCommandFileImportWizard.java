/*
 * Module-creation wizard whose first page is a SelectCommandFilePage, prefilled with the
 * CommandFile stored in the current system's settings, followed by the shared system-definition
 * pages. That page also serves as the IDirectoryBeanProvider. getDirectoryBeanProvider therefore
 * returns null until addPages has created the page. Header and label are fixed at construction and
 * passed to the page unchanged.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CommandFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.standalone.wizard.shared.NewCPlusPlusModuleWizard;

public final class NewCPlusPlusModuleCommandFileImportWizard extends NewCPlusPlusModuleWizard
{
    private final String m_header;
    private final String m_label;

    private SelectCommandFilePage m_commandFilePage;

    public NewCPlusPlusModuleCommandFileImportWizard(String title, String header, String label)
    {
        super(title);
        // These checks run only when Java assertions are enabled. Otherwise empty or null strings
        // reach the page unchecked.
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'NewCPlusPlusSystemCommandFileImportWizard' must not be empty";
        assert header != null && header.length() > 0 : "Parameter 'header' of method 'NewCPlusPlusSystemCommandFileImportWizard' must not be empty";
        m_label = label;
        m_header = header;
    }

    @Override
    protected IDirectoryBeanProvider getDirectoryBeanProvider()
    {
        return m_commandFilePage;
    }

    public void addPages()
    {
        final ICppImportExtension importer = getInstallation().getExtension(ICppImportExtension.class);
        final CommandFile commandFileOrDirectory = importer.getCommandFileOrDirectory(getSoftwareSystem(), CommandFile.class);
        // Named "PAGE_1" because here it is the first page. The system wizards place their
        // selection page after the basic data page and call it "PAGE_2".
        m_commandFilePage = new SelectCommandFilePage("PAGE_1", m_header, getSoftwareSystem(), commandFileOrDirectory, m_label, this, importer);
        // Adding this page before addSystemDefinitionPages puts it ahead of those pages in the
        // wizard's page order.
        addPage(m_commandFilePage);

        addSystemDefinitionPages();
    }
}
