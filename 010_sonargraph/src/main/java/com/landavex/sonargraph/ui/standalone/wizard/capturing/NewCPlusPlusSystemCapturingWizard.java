/*
 * Creates a new C/C++ software system from command capturing files. addPages first checks for an
 * active compiler definition; without one the wizard holds only a warning page. With one it adds
 * the compiler definition, basic data, explanation and system definition pages in that order.
 * getRoots searches the directory entered on the basic data page for capturing files through the
 * installation's capture extension.
 */
package com.landavex.sonargraph.ui.standalone.wizard.capturing;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICaptureExtension;
import com.landavex.sonargraph.ui.standalone.wizard.shared.CppImportWizard;
import com.landavex.sonargraph.ui.standalone.wizard.shared.IDirectoryBeanProvider;
import com.landavex.sonargraph.ui.swt.base.wizard.WarningWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class NewCPlusPlusSystemCapturingWizard extends CppImportWizard implements IDirectoryBeanProvider
{
    private CapturingExplanationPage m_explanationPage;

    public NewCPlusPlusSystemCapturingWizard()
    {
        super("New C,C++ System Based On Command Capturing Files");
    }

    @Override
    public TFile getFile()
    {
        return null;
    }

    @Override
    protected IDirectoryBeanProvider getDirectoryBeanProvider()
    {
        // Stays null if addPages took the warning branch, because the explanation page is then
        // never created.
        return m_explanationPage;
    }

    @Override
    public List<DirectoryBean> getRoots(OperationResult result)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final ICaptureExtension ext = provider.getInstallation().getExtension(ICaptureExtension.class);
        // The directory comes from the basic data page, which exists only when an active compiler
        // definition was found.
        return ext.findAndReadCapturingFiles(getBasicDataPage().getDirectory(), result);
    }

    @Override
    public void addPages()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final ICPlusPlusInstallationProvider installationProvider = provider.getInstallation().getExtension(
                ICPlusPlusInstallationProvider.class);
        // A system needs a configured compiler definition, so the full page sequence is built only
        // in that case.
        if (installationProvider.getActiveCompilerDefinition() != null)
        {
            addCompilerDefinitionPages();
            addBasicDataPage();
            m_explanationPage = new CapturingExplanationPage("PAGE_2", "Create the command capturing files", this);
            addPage(m_explanationPage);
            addSystemDefinitionPages();
        }
        else
        {
            // The wizard then contains only this page, so it cannot go on to create a system.
            addPage(new WarningWizardPage(
                    "No Active Compiler Definition",
                    "Before a C++ software system can be created an active compiler definition must be configured on the preference pages."));
        }
    }
}
