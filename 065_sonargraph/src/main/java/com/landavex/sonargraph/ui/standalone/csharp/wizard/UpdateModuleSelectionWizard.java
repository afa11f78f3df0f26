/*
 * Changes which projects of a solution file are imported into the current system, using a single
 * module selection page. addPages preloads that page with import data from the open system, if
 * there is one. On finish, an UpdateModuleSelectionCommand runs through the user interface adapter
 * and calls collect, which reads the solution file and projects from the page. Finishing needs a
 * solution file and a changed selection that contains modules.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpSolutionImportData;
import com.landavex.sonargraph.languageprovider.csharp.command.system.UpdateModuleSelectionCommand;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

public final class UpdateModuleSelectionWizard extends AbstractVisualStudioBasedCSharpWizard
{
    /**
     * Being an inner class, it reads the module page at the moment the command calls collect.
     */
    private final class Interaction implements UpdateModuleSelectionCommand.IInteraction
    {
        public Interaction()
        {
        }

        @Override
        public boolean collect(CSharpSolutionImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The same page values as in the creation wizard are copied, and collect returns true
            // every time.
            data.setSolutionFileInfo(m_selectModulesPage.getSolutionFile());
            data.setProjectsToImport(m_selectModulesPage.getProjectsToImport());
            return true;
        }

        @Override
        public void processModuleCreationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Stays null until addPages runs; the cancel and finish methods read it.
     */
    private CSharpModuleSelectionPage m_selectModulesPage;

    public UpdateModuleSelectionWizard()
    {
        super("Update C# Module Selection from Solution File");
    }

    @Override
    public void addPages()
    {
        // The provider is fetched from the registry here rather than passed in, so the page
        // reflects the system open at that moment.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // With no basic data page in this wizard, null is passed in its place.
        m_selectModulesPage = new CSharpModuleSelectionPage("PAGE_1", "Update module selection", null,
                new StandardFilePathValidator(CSharpFileType.SOLUTION_FILE));
        // Without an open system, the page gets no preloaded data.
        if (provider.hasSoftwareSystem())
        {
            final CSharpSolutionImportData data = new CSharpSolutionImportData(provider.getSoftwareSystem());
            m_selectModulesPage.setData(provider.getSoftwareSystem(), data);
        }
        addPage(m_selectModulesPage);
    }

    @Override
    public boolean performCancel()
    {
        // Whether cancelling is allowed is decided by the module selection page.
        return m_selectModulesPage.canCancel();
    }

    @Override
    public boolean performFinish()
    {
        // Failing the finish conditions leaves the command unrun and returns false.
        if (canFinish())
        {
            final Interaction interaction = new Interaction();
            final UpdateModuleSelectionCommand command = new UpdateModuleSelectionCommand(WorkbenchRegistry.getInstance().getProvider(), interaction);
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }

    @Override
    public boolean canFinish()
    {
        // This wizard has no basic data page to check, so the page conditions alone gate the
        // superclass check.
        if (m_selectModulesPage != null && m_selectModulesPage.getSolutionFile() != null && m_selectModulesPage.selectionHasChangedAndContainsModules())
        {
            return super.canFinish();
        }
        return false;
    }
}
