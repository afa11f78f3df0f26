/*
 * Creates a new C++ software system whose modules are defined manually. When an active compiler
 * definition exists, the wizard adds the compiler-definition, basic-data and module-definition
 * pages, in that order; otherwise it shows only a warning page. The user may pick an existing
 * compiler definition or describe a new one. If none is selected, the Interaction passes the
 * wizard's model to the compiler-definition data, and the system include directories come from
 * that model. The project analyzer scans from the directory entered on the basic data page, not
 * from an existing system.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateCompilerDefinitionCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateNewManualSystemCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.SystemAndModuleCreationData;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.swt.base.wizard.WarningWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class NewCPlusPlusSystemWizard extends CPlusPlusManualWizard
{
    /**
     * Callbacks for CreateNewManualSystemCommand: compiler-definition data and module data are
     * filled from this wizard, and both kinds of result go to UserInterfaceAdapter.
     */
    private class Interaction extends CreateSystemCommandInteraction implements CreateNewManualSystemCommand.IInteraction
    {
        private Interaction(final SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @Override
        public void processModuleCreationResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public void processOperationResult(final OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public void collect(final CreateCompilerDefinitionCommand.CreateCompilerDefinitionData data)
        {
            // A null selection means a new definition is to be created, so the command receives
            // the model built in the wizard; when a definition is selected, data is left
            // unchanged.
            if (getSelectedCompilerDefinition() == null)
            {
                data.setModel(getModel());
            }
        }

        @Override
        public boolean collect(final SystemAndModuleCreationData data)
        {
            return NewCPlusPlusSystemWizard.this.collect(data);
        }
    }

    public NewCPlusPlusSystemWizard(final String title)
    {
        super(title);
    }

    @Override
    protected List<TFile> getSystemIncludeDirectories()
    {
        final String cdefName = getSelectedCompilerDefinition();
        // For example, with an existing definition selected the base class supplies the
        // directories; with none selected, every system include directory of the wizard's model is
        // used.
        if (cdefName == null)
        {
            return getModel().getAllSystemIncludeDirectories();
        }
        return super.getSystemIncludeDirectories();
    }

    @Override
    protected String getCompilerDefinitionName()
    {
        // Returns null while a new compiler definition is being described instead of an existing
        // one being chosen.
        return getSelectedCompilerDefinition();
    }

    @Override
    public void addPages()
    {
        if (WorkbenchRegistry.getInstance().getProvider().getInstallation()
                .getExtension(ICPlusPlusInstallationProvider.class).getActiveCompilerDefinition() != null)
        {
            addCompilerDefinitionPages();
            addBasicDataPage();
            addModuleDefinitionPages();
        }
        else
        {
            addPage(new WarningWizardPage("No Active Compiler Definition",
                    "Before a C++ software system can be created an active compiler definition must be configured on the preference pages."));
        }
    }

    @Override
    protected Command createCommand(final ISoftwareSystemProvider provider)
    {
        // Binds the Interaction to the basic data page, which addPages creates only when an active
        // compiler definition exists.
        return new CreateNewManualSystemCommand(provider, new Interaction(getBasicDataPage()));
    }

    @Override
    protected IProjectAnalyzer createProjectAnalyzer(final IWorkerContext workerContext, final ICppImportExtension ext,
            final List<TFile> systemIncludeDirectories, final List<TFile> extraIncludeDirectories)
    {
        // Analyzes from the root directory chosen on the basic data page, with no compiler
        // definition name passed.
        return ext.analyzeProject(workerContext, getRootDirectory(), systemIncludeDirectories, extraIncludeDirectories);
    }

    @Override
    public TFile getRootDirectory()
    {
        // Read from the basic data page on every call, so it always follows the user's latest
        // entry.
        return getBasicDataPage().getDirectory();
    }
}
