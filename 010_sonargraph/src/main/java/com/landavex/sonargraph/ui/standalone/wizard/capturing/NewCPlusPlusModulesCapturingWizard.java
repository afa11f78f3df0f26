/*
 * Adds C/C++ modules to the currently open software system, based on command capturing files.
 * addPages puts the explanation page first and then the shared system definition pages. The wizard
 * is also the directory bean provider handed to that page, and getRoots asks the installation's
 * capture extension to prepare the roots against the current system.
 */
package com.landavex.sonargraph.ui.standalone.wizard.capturing;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.standalone.wizard.shared.NewCPlusPlusModuleWizard;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class NewCPlusPlusModulesCapturingWizard extends NewCPlusPlusModuleWizard implements IDirectoryBeanProvider
{
    private CapturingExplanationPage m_explanationPage;

    public NewCPlusPlusModulesCapturingWizard()
    {
        super("Import C,C++ module(s) based on command capturing files");
    }

    @Override
    public void addPages()
    {
        // The wizard passes itself as provider, and getDirectoryBeanProvider later returns this
        // page.
        m_explanationPage = new CapturingExplanationPage("PAGE_2", "Create the command capturing files", this);

        addPage(m_explanationPage);
        addSystemDefinitionPages();
        getModuleAssignmentPage().initExistingModuleNames();
    }

    @Override
    protected IDirectoryBeanProvider getDirectoryBeanProvider()
    {
        // Returns null until addPages has created the explanation page.
        return m_explanationPage;
    }

    @Override
    public TFile getFile()
    {
        // No single input file is used here, so null is returned.
        return null;
    }

    @Override
    public List<DirectoryBean> getRoots(OperationResult result)
    {
        final ICaptureExtension ext = getInstallation().getExtension(ICaptureExtension.class);
        // Problems while preparing the roots are reported into the given result.
        return ext.prepareToAddCapturingModules(getSoftwareSystem(), result);
    }
}
