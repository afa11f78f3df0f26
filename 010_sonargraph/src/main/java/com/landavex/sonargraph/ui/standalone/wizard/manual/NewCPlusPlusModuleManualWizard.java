/*
 * Adds a manually defined C++ module to the software system that is currently open. addPages shows
 * only a warning page when there is no active compiler definition or when it has no include
 * directories; otherwise it adds the module definition pages. createCommand builds a
 * CreateManualCPlusPlusModuleCommand whose Interaction passes data collection back to the wizard's
 * collect and reports the result through UserInterfaceAdapter. The project analyzer scans against
 * the existing software system under the active compiler definition's name, and the system's
 * directory serves as the root directory.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateManualCPlusPlusModuleCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.SystemAndModuleCreationData;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.SaveCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.WarningWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

final public class NewCPlusPlusModuleManualWizard extends CPlusPlusManualWizard
{
    /**
     * Taken once from the workbench registry in the constructor; createCommand,
     * createProjectAnalyzer and getRootDirectory all read the system through it.
     */
    private final ISoftwareSystemProvider m_softwareSystemProvider;

    /**
     * Connects the command's callbacks to this wizard: module data is collected by the wizard's
     * collect, and the creation result goes to UserInterfaceAdapter.
     */
    private class Interaction extends SaveCommandInteraction implements CreateManualCPlusPlusModuleCommand.IInteraction
    {
        private Interaction()
        {
            super(true);
        }

        @Override
        public void processModuleCreationResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public boolean collect(final SystemAndModuleCreationData data)
        {
            // The qualified this is required: a plain collect(data) would call this same
            // Interaction method and recurse without end.
            return NewCPlusPlusModuleManualWizard.this.collect(data);
        }
    }

    public NewCPlusPlusModuleManualWizard()
    {
        super("New C++ Module");

        m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
    }

    @Override
    public void addPages()
    {
        // Looked up when the pages are built, so a change on the preference pages takes effect the
        // next time the wizard opens; the result may be null.
        final InstCompilerDefinition activeCompilerDefinition = WorkbenchRegistry.getInstance().getProvider().getInstallation()
                .getExtension(ICPlusPlusInstallationProvider.class).getActiveCompilerDefinition();

        // The null check comes first because the include-directory check below dereferences the
        // definition.
        if (activeCompilerDefinition == null)
        {
            addPage(new WarningWizardPage(
                    "No Active Compiler Definition",
                    "Before a C++ module can be created an active compiler definition must be configured on the preference pages."));
        }
        else if (activeCompilerDefinition.getIncludeDirectories().isEmpty())
        {
            addPage(new WarningWizardPage("Missing Include Directories", "The active compiler definition '"
                    + activeCompilerDefinition.getName()
                    + "' does not contain any include directories.\nPlease correct this first on the corresponding preference page."));
        }
        else
        {
            addModuleDefinitionPages();
            // Runs only in this branch, after addModuleDefinitionPages; the warning branches skip
            // it.
            getModuleAssignmentPage().initExistingModuleNames();
        }
    }

    @Override
    protected Command createCommand(final ISoftwareSystemProvider provider)
    {
        // The provider argument is ignored; the command uses the provider captured in the
        // constructor.
        return new CreateManualCPlusPlusModuleCommand(m_softwareSystemProvider, new Interaction());
    }

    @Override
    protected String getCompilerDefinitionName()
    {
        // Assumes an active compiler definition exists; addPages adds the working pages only in
        // that case.
        return getInstallationProvider().getActiveCompilerDefinition().getName();
    }

    @Override
    protected IProjectAnalyzer createProjectAnalyzer(final IWorkerContext workerContext, final ICppImportExtension ext,
            final List<TFile> systemIncludeDirectories, final List<TFile> extraIncludeDirectories)
    {
        // Unlike the system wizard, the analysis runs against the existing software system and the
        // active compiler definition's name.
        return ext.analyzeProject(workerContext, m_softwareSystemProvider.getSoftwareSystem(), getCompilerDefinitionName(),
                systemIncludeDirectories, extraIncludeDirectories);
    }

    @Override
    public TFile getRootDirectory()
    {
        return m_softwareSystemProvider.getSoftwareSystem().getDirectoryFile();
    }
}
