/*
 * Wizard that lets the user pick go.mod files and adds them as modules to the system currently
 * open in the workbench. Its single page collects the selection, and on finish the wizard runs
 * AddNewGoModulesCommand with an inner interaction that feeds the selected files into the command
 * data and shows any non-empty result.
 */
package com.landavex.sonargraph.ui.standalone.go.wizard;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.go.command.system.AddNewGoModulesCommand;
import com.landavex.sonargraph.ui.standalone.base.dialog.IDirectoryProvider;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.SaveCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

@SuppressWarnings("nls")
public final class GoModuleWizard extends NonLazySonargraphWizard implements IDirectoryProvider
{
    private SelectGoModulesPage m_moduleSelectionPage;

    /**
     * Links the command to the wizard: it reads the page selection when the command collects data
     * and passes results to the UI adapter.
     */
    private final class Interaction extends SaveCommandInteraction implements AddNewGoModulesCommand.IInteraction
    {
        public Interaction()
        {
            super(false);
        }

        @Override
        public boolean collect(AddNewGoModulesCommand.ModuleCreationData data)
        {
            final List<TFile> selectedModuleFiles = m_moduleSelectionPage.getSelectedModuleFiles();
            // With an empty selection it returns false and adds no files to the data.
            if (selectedModuleFiles.isEmpty())
            {
                return false;
            }
            selectedModuleFiles.forEach(f -> data.addGoModFile(f));
            return true;
        }

        @Override
        public void processModuleCreationResult(OperationResult result)
        {
            // Empty results are skipped, so nothing is shown when there is nothing to report.
            if (!result.isEmpty())
            {
                UserInterfaceAdapter.getInstance().process(result);
            }
        }
    }

    public GoModuleWizard()
    {
        super("New System based on go.mod Files");
    }

    @Override
    public TFile getDirectory()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // The directory is the open system's base directory, so a system must already exist; the
        // assert checks this only when assertions are enabled.
        assert provider.hasSoftwareSystem() : "Wizard requires existing software system";

        final SoftwareSystem system = provider.getSoftwareSystem();
        return system.getBaseDirectoryFile();
    }

    @Override
    public void addPages()
    {
        m_moduleSelectionPage = new SelectGoModulesPage("PAGE_2", this, false);
        addPage(m_moduleSelectionPage);
    }

    @Override
    public boolean performFinish()
    {
        // When the pages cannot finish, nothing runs and false is returned; otherwise the command
        // goes to the UI adapter and true is returned.
        if (canFinish())
        {
            final Interaction interaction = new Interaction();
            final AddNewGoModulesCommand command = new AddNewGoModulesCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
