/*
 * Generic wizard that creates a new C/C++ system from a single capture or project file. It is
 * parameterised by file type, title, header and label, which lets the Keil and Sotograph adapters
 * share it. Pages come in this order: compiler definitions, basic data, a SelectCommandFilePage,
 * then system definitions. The selection page is the directory-bean provider once addPages has
 * run.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CppImportWizard;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class NewCPlusPlusSystemCommandFileImportWizard extends CppImportWizard
{
    private final IFileType m_fileType;
    private final String m_header;
    private final String m_label;

    private SelectCommandFilePage m_commandFilePage;

    public NewCPlusPlusSystemCommandFileImportWizard(IFileType fileType, String title, String header, String label)
    {
        super(title);
        // These checks apply only with assertions enabled. The values are stored as given and
        // never changed afterwards.
        assert fileType != null : "Parameter 'fileType' of method 'NewCPlusPlusSystemCommandFileImportWizard' must not be null";
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'NewCPlusPlusSystemCommandFileImportWizard' must not be empty";
        assert header != null && header.length() > 0 : "Parameter 'header' of method 'NewCPlusPlusSystemCommandFileImportWizard' must not be empty";
        m_fileType = fileType;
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
        addCompilerDefinitionPages();
        addBasicDataPage();
        // File type, header and label are handed to the page unchanged. The basic data page is the
        // second-to-last argument and the import extension is the last.
        m_commandFilePage = new SelectCommandFilePage("PAGE_2", m_header, m_fileType, m_label,
                getBasicDataPage(), WorkbenchRegistry.getInstance().getProvider().getInstallation().getExtension(ICppImportExtension.class));
        addPage(m_commandFilePage);

        addSystemDefinitionPages();
    }
}
