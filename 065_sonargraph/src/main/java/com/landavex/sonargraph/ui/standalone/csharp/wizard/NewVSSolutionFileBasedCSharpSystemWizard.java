/*
 * Creates a new C# software system from a Visual Studio solution file through two pages: a basic
 * data page for the system and a module selection page for the solution file and its projects. On
 * finish, an Interaction is handed to a creation command that runs through the user interface
 * adapter. The command calls back into collect to read the solution file and chosen projects, and
 * passes its result to processModuleCreationResult. The page fields are set only in addPages, so
 * addPages must run before the control, cancel and finish methods that read them.
 */
package com.landavex.sonargraph.ui.standalone.csharp.wizard;

import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpSolutionImportData;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CreateNewSolutionFileBasedCSharpSystemCommand;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.swt.widgets.Composite;

public final class NewVSSolutionFileBasedCSharpSystemWizard extends AbstractVisualStudioBasedCSharpWizard
{
    /**
     * Being an inner class, it reads the wizard's module page at the moment the command calls
     * collect, not when it is constructed.
     */
    private final class Interaction extends CreateSystemCommandInteraction implements CreateNewSolutionFileBasedCSharpSystemCommand.IInteraction
    {
        public Interaction(SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @Override
        public boolean collect(CSharpSolutionImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // The solution file and project list are copied from the module selection page, and
            // collect returns true every time.
            data.setSolutionFileInfo(m_loadModulesPage.getSolutionFile());
            data.setProjectsToImport(m_loadModulesPage.getProjectsToImport());
            return true;
        }

        @Override
        public void processModuleCreationResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Both page fields stay null until addPages runs.
     */
    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private CSharpModuleSelectionPage m_loadModulesPage;

    public NewVSSolutionFileBasedCSharpSystemWizard()
    {
        super("New System based on C# Visual Studio Solution File");
    }

    @Override
    public void addPages()
    {
        // The page is built for the C# language and is also handed to the module selection page's
        // constructor.
        m_basicDataPage = new SoftwareSystemCreationWizardPage(CSharpLanguage.INSTANCE);
        addPage(m_basicDataPage);

        // The validator is built for the solution file type and is used to check the entered path.
        m_loadModulesPage = new CSharpModuleSelectionPage("PAGE_2", "Specify the location of the C# Visual Studio Solution file", m_basicDataPage,
                new StandardFilePathValidator(CSharpFileType.SOLUTION_FILE));
        addPage(m_loadModulesPage);
    }

    @Override
    public boolean performCancel()
    {
        // Whether cancelling is allowed is decided by the module selection page alone.
        return m_loadModulesPage.canCancel();
    }

    @Override
    public boolean performFinish()
    {
        // Finish is checked again here, so nothing runs and false is returned when the finish
        // conditions are not met.
        if (canFinish())
        {
            final Interaction interaction = new Interaction(m_basicDataPage);
            final CreateNewSolutionFileBasedCSharpSystemCommand command = new CreateNewSolutionFileBasedCSharpSystemCommand(
                    WorkbenchRegistry.getInstance().getProvider(), interaction);
            // Returning true only means the command was handed over; its outcome is reported
            // through processModuleCreationResult.
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }

    @Override
    public void createPageControls(Composite parent)
    {
        // Only the basic data page gets its control here; this method does not touch the module
        // selection page.
        assert m_basicDataPage != null : "m_basicDataPage must not be null!";
        m_basicDataPage.createControl(parent);
        assert m_basicDataPage.getControl() != null : "wizard page failed to create control";
    }

    @Override
    public boolean canFinish()
    {
        // A null basic data page means addPages has not run yet, so finishing is refused.
        if (m_basicDataPage == null)
        {
            return false;
        }
        else if (m_loadModulesPage != null && m_loadModulesPage.getSolutionFile() != null && m_loadModulesPage.selectionHasChangedAndContainsModules())
        {
            // Reached only with a solution file set and a changed selection that contains modules;
            // the superclass checks still decide the final answer.
            return super.canFinish();
        }
        return false;
    }
}
