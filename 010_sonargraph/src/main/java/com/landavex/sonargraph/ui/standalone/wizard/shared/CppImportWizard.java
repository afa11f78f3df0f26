/*
 * Base wizard that creates a C/C++ software system from a compile-commands file or a directory
 * that the subclass supplies through getDirectoryBeanProvider. Subclasses assemble the pages by
 * calling addBasicDataPage, addCompilerDefinitionPages and addSystemDefinitionPages. All
 * compiler-definition pages edit one shared CompilerDefinitionModel, and they are skipped once
 * selectCompiler has stored a named definition. On finish, createCommand builds a
 * CreateNewSystemFromCompileCommandsCommand whose Interaction reads the modules, root directories,
 * input file and compiler choice back from the pages when the command calls it.
 * addSystemDefinitionPages must have run before the command calls collect, because collect reads
 * the module assignment page.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateCompilerDefinitionCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CreateNewSystemFromCompileCommandsCommand;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.ui.standalone.base.dialog.SoftwareSystemCreationWizardPage;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.CreateSystemCommandInteraction;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.CCompatibilityPage;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.CPlusPlusCompatibilityPage;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.CompilerCompatibilityPage;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.CompilerPropertiesPage;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.IncludePage;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.OptionsPage;
import com.landavex.sonargraph.ui.standalone.wizard.compilerdefinition.SelectCxxConfigFilePage;
import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

public abstract class CppImportWizard extends NonLazySonargraphWizard implements ICompilerSelectionProvider, ISoftwareSystemDirectoryProvider
{
    /**
     * Callback object the import command queries; it reads wizard state when the command calls it,
     * not when it is constructed, so edits made on the pages up to finish are seen.
     */
    protected class Interaction extends CreateSystemCommandInteraction implements CreateNewSystemFromCompileCommandsCommand.IInteraction
    {
        public Interaction(final SoftwareSystemCreationWizardPage basicDataPage)
        {
            super(basicDataPage);
        }

        @Override
        public boolean collect(final CreateNewSystemFromCompileCommandsCommand.ImportData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // Each module name from the assignment page is passed along with the root directories
            // mapped to it on that page.
            for (final String module : m_moduleAssignmentPage.getModuleNames())
            {
                data.addModule(module, m_moduleAssignmentPage.getRootDirectoriesFor(module));
            }

            // An existing directory is treated as a CCSpy directory, and anything else as a
            // command file; for example, choosing a folder leads to setCCSpyDirectory and never to
            // setCommandFile.
            final TFile commandFileOrCCSpyDir = getDirectoryBeanProvider().getFile();
            if (commandFileOrCCSpyDir.isDirectory())
            {
                data.setCCSpyDirectory(commandFileOrCCSpyDir);
            }
            else
            {
                data.setCommandFile(getDirectoryBeanProvider().getFile());
            }

            // A definition name is passed only when the user picked an existing definition;
            // otherwise the import data is left as it was, and the new model is supplied through
            // the compiler-definition collect below.
            if (getSelectedCompilerDefinition() != null)
            {
                data.setSelectedCompilerDefinition(getSelectedCompilerDefinition());
            }

            // Always returns true, so this interaction never stops the import at this step.
            return true;
        }

        /**
         * Module-creation results and overall operation results are both handed to the shared
         * user-interface adapter for display.
         */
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

        /**
         * Supplies the wizard-built model only when no named definition is selected; with a
         * selection this method leaves the data untouched.
         */
        @Override
        public void collect(final CreateCompilerDefinitionCommand.CreateCompilerDefinitionData data)
        {
            if (getSelectedCompilerDefinition() == null)
            {
                data.setModel(getModel());
            }
        }
    }

    /**
     * Single model shared by all compiler-definition pages, so values entered on one page are
     * visible to the later ones and to the command.
     */
    private final CompilerDefinitionModel m_model = new CompilerDefinitionModel();
    /**
     * Null means a new compiler definition is being defined on the pages; a non-null name makes
     * every compiler-definition page skip itself.
     */
    private String m_selectedCompilerDefinition = null;
    /**
     * These page fields stay null until the matching add method has run.
     */
    private SoftwareSystemCreationWizardPage m_basicDataPage;
    private SelectRootAndExcludedDirectoriesPage m_rootSelectionPage;
    private ModuleAssignmentPage m_moduleAssignmentPage;

    protected CppImportWizard(final String title)
    {
        super(title);
    }

    protected abstract IDirectoryBeanProvider getDirectoryBeanProvider();

    /**
     * Returns the root selection page, which is null before addSystemDefinitionPages.
     */
    protected final ICommandDataProvider getCommandDataProvider()
    {
        return m_rootSelectionPage;
    }

    protected SoftwareSystemCreationWizardPage getBasicDataPage()
    {
        return m_basicDataPage;
    }

    protected IModuleToRootsMapper getModuleToRootsMapper()
    {
        return m_moduleAssignmentPage;
    }

    protected void addCompilerDefinitionPages()
    {
        // The C++ installation extension supplies the known compiler definitions to the selection
        // page.
        final Installation installation = WorkbenchRegistry.getInstance().getProvider().getInstallation();
        final ICPlusPlusInstallationProvider cppInst = installation
                .getExtension(ICPlusPlusInstallationProvider.class);

        addPage(new CompilerSelectionPage("COMPILER_SELECTION", cppInst, this));

        // Each skip predicate reads the field when the page is reached, not when the page is
        // added, so a selection made on the earlier selection page takes effect.
        addPage(new SelectCxxConfigFilePage("CXX_IMPORT", installation, m_model).setSkipPredicate(() -> m_selectedCompilerDefinition != null));
        addPage(new CompilerPropertiesPage("COMP_PROPS", installation, m_model).setSkipPredicate(() -> m_selectedCompilerDefinition != null));
        addPage(new CompilerCompatibilityPage("COMP_COMPAT", m_model).setSkipPredicate(() -> m_selectedCompilerDefinition != null));
        addPage(new CPlusPlusCompatibilityPage("CPP_COMPAT", m_model).setSkipPredicate(() -> m_selectedCompilerDefinition != null));
        addPage(new CCompatibilityPage("C_COMPAT", m_model).setSkipPredicate(() -> m_selectedCompilerDefinition != null));

        // The C++ include and options pages get a predicate on the model that is true when C++ is
        // not allowed.
        addPage(
                new IncludePage("CPP_INCUDES", "Define C++ specific implicit system include directories", m_model, m_model.getCppModel(), m -> !m.isAllowCpp())
                        .setSkipPredicate(() -> m_selectedCompilerDefinition != null));
        addPage(new OptionsPage("CPP_OPTION", "Define C++ specific options and predefined macros", m_model, m_model.getCppModel(), m -> !m.isAllowCpp())
                .setSkipPredicate(() -> m_selectedCompilerDefinition != null));

        // The C pages' predicate is also true when the model is all C++, so C settings are hidden
        // in that case as well as when C is disallowed.
        addPage(new IncludePage("C_INCLUDES", "Define C specific implicit system include directories", m_model, m_model.getcModel(),
                m -> m.isAllCpp() || !m.isAllowC()).setSkipPredicate(() -> m_selectedCompilerDefinition != null));
        addPage(new OptionsPage("C_OPTION", "Define C specific options and predefined macros", m_model, m_model.getcModel(),
                m -> m.isAllCpp() || !m.isAllowC()).setSkipPredicate(() -> m_selectedCompilerDefinition != null));
    }

    protected void addBasicDataPage()
    {
        m_basicDataPage = new SoftwareSystemCreationWizardPage(CPlusPlusLanguage.INSTANCE);
        addPage(m_basicDataPage);
    }

    protected void addSystemDefinitionPages()
    {
        // The module assignment page is built on the root selection page, so it must be created
        // after it and added in this order.
        m_rootSelectionPage = new SelectRootAndExcludedDirectoriesPage("PAGE_3",
                "Select the root directories that will be assigned to modules in the next step.", getDirectoryBeanProvider());
        m_moduleAssignmentPage = new ModuleAssignmentPage("PAGE_4", "For each root directory enter the name of the associated module.", m_rootSelectionPage);

        addPage(m_rootSelectionPage);
        addPage(m_moduleAssignmentPage);
    }

    /**
     * Passing null switches the wizard back to defining a new compiler on the pages.
     */
    @Override
    public void selectCompiler(final String compilerDefinitionName)
    {
        m_selectedCompilerDefinition = compilerDefinitionName;
    }

    protected final ModuleAssignmentPage getModuleAssignmentPage()
    {
        return m_moduleAssignmentPage;
    }

    protected final String getSelectedCompilerDefinition()
    {
        return m_selectedCompilerDefinition;
    }

    protected final CompilerDefinitionModel getModel()
    {
        return m_model;
    }

    @Override
    public TFile getSoftwareSystemDirectory()
    {
        // Returns null before addBasicDataPage has created the page.
        if (m_basicDataPage != null)
        {
            return m_basicDataPage.getDirectory();
        }

        return null;
    }

    /**
     * Subclasses may override this; returning null makes performFinish report failure.
     */
    protected Command createCommand(final ISoftwareSystemProvider provider)
    {
        return new CreateNewSystemFromCompileCommandsCommand(provider, new Interaction(m_basicDataPage));
    }

    @Override
    public final boolean performFinish()
    {
        // If the wizard cannot finish, no command is created and false is returned so the wizard
        // stays open.
        if (canFinish())
        {
            final ISoftwareSystemProvider softwareSystemProvider = WorkbenchRegistry.getInstance().getProvider();
            final Command cmd = createCommand(softwareSystemProvider);
            if (cmd != null)
            {
                // The command is handed to the adapter to run; true only means it was started, not
                // that the import succeeded.
                UserInterfaceAdapter.getInstance().run(cmd);
                return true;
            }
        }

        return false;
    }
}
