/*
 * Builds a one-page wizard for creating a new software system and runs a create-system command
 * when it finishes. addPages loads the quality model files reported for the provider, preselects
 * the first one whose descriptor has no language, and hands validators and these choices to a
 * directory page. performFinish creates the command only once canFinish agrees, and passes the
 * page through an interaction object so the command can read the entered name, directory and model
 * from it. addPages must run before performFinish, because the page field stays null until then.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.ImportQualityModelCommand;
import com.landavex.sonargraph.core.model.path.QualityModelFileDescriptor;
import com.landavex.sonargraph.core.model.path.ResolvedQualityModelDescriptorFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.QualityModelLoader;
import com.landavex.sonargraph.ui.standalone.base.dialog.SystemDirectoryWizardPage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

public final class ManualSystemWizard extends NonLazySonargraphWizard
{
    /**
     * Fetched once from the workbench registry in the constructor and shared by the validators and
     * the create command.
     */
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    private SystemDirectoryWizardPage m_basicDataPage;

    public ManualSystemWizard()
    {
        super("New System");
        m_softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
    }

    public void addPages()
    {
        final List<QualityModelFileDescriptor> fileDescriptors = CreateSoftwareSystemCommand
                .getQualityModelFileDescriptors(WorkbenchRegistry.getInstance().getProvider());

        final List<ResolvedQualityModelDescriptorFile> resolvedDescriptors = QualityModelLoader.loadQualityModelFiles(fileDescriptors);
        //Default selected index selects generic model
        int defaultIndex = 0;
        // Scans in list order and stops at the first descriptor without a language; if none
        // matches, index 0 stays selected. For example, with languages [Java, null, null] the loop
        // stops at i = 1, so the index becomes 1.
        for (int i = 0; i < resolvedDescriptors.size(); i++)
        {
            final ResolvedQualityModelDescriptorFile next = resolvedDescriptors.get(i);
            if (next.getQualityModelFileDescriptor().getLanguage() == null)
            {
                defaultIndex = i;
                break;
            }
        }

        m_basicDataPage = new SystemDirectoryWizardPage("New System", "Specify the name, description and location of the new system",
                "Name:", "Directory:", "Use quality model", CreateSoftwareSystemCommand.getNameValidator(m_softwareSystemProvider),
                CreateSoftwareSystemCommand.getBaseDirectoryValidator(m_softwareSystemProvider),
                ImportQualityModelCommand.getImportQualityModelValidator(m_softwareSystemProvider), resolvedDescriptors, defaultIndex, "",
                "");
        addPage(m_basicDataPage);
    }

    public boolean performFinish()
    {
        // When canFinish is false, no command is built or run, and false is returned to the
        // caller.
        if (canFinish())
        {
            final CreateSoftwareSystemCommand createSystemCommand = new CreateSoftwareSystemCommand(m_softwareSystemProvider,
                    new CreateManualSystemCommandInteraction(m_basicDataPage));
            // The command receives the interaction wrapping the page, so it reads the page's
            // current field values.
            UserInterfaceAdapter.getInstance().run(createSystemCommand);
            return true;
        }
        return false;
    }
}
