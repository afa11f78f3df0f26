/*
 * Module-creation wizard that shows no selection page of its own. In addPages it takes the ccspy
 * directory stored in the current system's settings, reads it once through the import extension,
 * and keeps the file and the resulting roots in fields. The wizard acts as its own
 * IDirectoryBeanProvider, so getFile, getCCSpyDir and getRoots return those fields. Each of them
 * yields null until addPages has run.
 */
package com.landavex.sonargraph.ui.standalone.wizard.commandfile;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CCSpyDirectory;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.standalone.wizard.shared.NewCPlusPlusModuleWizard;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class NewCPlusPlusModuleCCSpyImportWizard extends NewCPlusPlusModuleWizard implements IDirectoryBeanProvider
{
    /**
     * Assigned only in addPages, from the system's CCSpyDirectory setting, and returned by both
     * getFile and getCCSpyDir.
     */
    private TFile m_ccspyDirectory;
    /**
     * Holds the list exactly as readCCSpyDirectoryForSystem returned it. getRoots hands out this
     * same list object, not a copy.
     */
    private List<DirectoryBean> m_directoryBeans;

    public NewCPlusPlusModuleCCSpyImportWizard(String title)
    {
        super(title);
    }

    @Override
    protected IDirectoryBeanProvider getDirectoryBeanProvider()
    {
        return this;
    }

    @Override
    public List<DirectoryBean> getRoots(OperationResult result)
    {
        // The result argument is unused, because any reading already happened in addPages.
        return m_directoryBeans;
    }

    @Override
    public TFile getFile()
    {
        return m_ccspyDirectory;
    }

    @Override
    protected TFile getCCSpyDir()
    {
        return m_ccspyDirectory;
    }

    public void addPages()
    {
        final ICppImportExtension importer = getInstallation().getExtension(ICppImportExtension.class);
        final CCSpyDirectory commandFileOrDirectory = importer.getCommandFileOrDirectory(getSoftwareSystem(), CCSpyDirectory.class);
        // The directory must be assigned before the read on the next line, which uses it.
        m_ccspyDirectory = commandFileOrDirectory.getFile();

        // Reading happens eagerly here, before addSystemDefinitionPages is called, rather than in
        // response to a user action.
        m_directoryBeans = importer.readCCSpyDirectoryForSystem(getSoftwareSystem(), m_ccspyDirectory);

        addSystemDefinitionPages();
    }
}
