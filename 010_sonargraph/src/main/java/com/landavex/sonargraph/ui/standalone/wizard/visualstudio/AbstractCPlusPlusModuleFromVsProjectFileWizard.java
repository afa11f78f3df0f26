/*
 * Shared base for the wizards that create or edit a C++ module from a project file. The
 * constructor receives a module delta. Both pages, the project-file page and the configuration
 * page, read and update that delta, and the subclasses read it again in performFinish to build
 * their command. The software system provider is fetched once from the workbench registry at
 * construction. It also supplies the name validator and the base directory for the project-file
 * page.
 */
package com.landavex.sonargraph.ui.standalone.wizard.visualstudio;

import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public abstract class AbstractCPlusPlusModuleFromVsProjectFileWizard extends NonLazySonargraphWizard
{
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    private final VsProjectFileBasedModuleDelta m_moduleDelta;

    public AbstractCPlusPlusModuleFromVsProjectFileWizard(String title, VsProjectFileBasedModuleDelta moduleDelta)
    {
        super(title);

        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'CPlusPlusModuleFromVsProjectFileWizard' must not be null";
        m_moduleDelta = moduleDelta;

        m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        // Pages can only be built while a system is open, because the project-file page takes its
        // name validator and base directory from it.
        assert m_softwareSystemProvider.hasSoftwareSystem() : "No system available";
        final VSProjectFileBasedModuleWizardPage projectFilePage = new VSProjectFileBasedModuleWizardPage(CreateModuleCommand.getNameValidator(m_softwareSystemProvider), m_softwareSystemProvider
                .getSoftwareSystem().getDirectoryFile(), m_moduleDelta);
        addPage(projectFilePage);
        final VSProjectFileBasedModuleConfigurationPage configurationPage = new VSProjectFileBasedModuleConfigurationPage(m_moduleDelta);
        addPage(configurationPage);
    }

    protected final VsProjectFileBasedModuleDelta getDelta()
    {
        return m_moduleDelta;
    }

    protected final ISoftwareSystemProvider getSystemProvider()
    {
        return m_softwareSystemProvider;
    }

    /**
     * Besides the pages' own state, finishing needs a modified delta, a loaded import DTO, a valid
     * module name and a chosen configuration; if any one is missing, Finish stays disabled.
     */
    @Override
    public final boolean canFinish()
    {
        final boolean canFinish = super.canFinish() && getDelta().isModified() && getDelta().getImportDto() != null && getDelta().isModuleNameValid()
                && getDelta().getConfiguration() != null;
        return canFinish;
    }
}
