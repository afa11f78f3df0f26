/*
 * Creates a new software system and builds its modules from a compile-commands file or a CCSpy
 * directory. Like the solution-file variant, internalRun first runs CreateSoftwareSystemCommand as
 * a prerequisite, then lets the interaction fill an ImportData. Depending on the selected compiler
 * definition, it either runs CreateCompilerDefinitionCommand or activates a named definition. It
 * then asks the installation's ICppImportExtension to create the modules. The system is saved only
 * when that import did not fail, and the combined result goes to processModuleCreationResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateNewSystemFromCompileCommandsCommand extends AbstractCreateSoftwareSystemCommand
{
    /**
     * Extending both interfaces lets one object drive the system-creation prerequisite and the
     * optional compiler-definition prerequisite as well as this command's own dialog.
     */
    public static interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction, CreateCompilerDefinitionCommand.IInteraction
    {
        /**
         * Collect the names of the modules to be created.
         * @return true if the command should continue.
         */
        boolean collect(ImportData importData);

        /**
         * Process the result of the command.
         */
        void processModuleCreationResult(OperationResult result);
    }

    /**
     * Carries the user's choices from collect to internalRun. The getters are package-private, so
     * only code in this package reads the collected values.
     */
    public static final class ImportData implements ICommandInteractionData
    {
        /**
         * A LinkedHashMap keeps module names in the order of addModule calls. Adding a name a
         * second time replaces its roots but keeps its first position. For example, adding "a",
         * then "b", then "a" again yields names a, b, with a holding the newer roots.
         */
        private final Map<String, List<DirectoryBean>> m_modules;
        private TFile m_commandFile;
        private TFile m_ccspyDirectory;
        private String m_selectedCompilerDefinition;

        public ImportData()
        {
            m_modules = new LinkedHashMap<>();
        }

        /**
         * Neither the name nor the roots are checked; a null roots list is stored as is and passed
         * to createModules.
         */
        public void addModule(String name, List<DirectoryBean> roots)
        {

            m_modules.put(name, roots);
        }

        /**
         * Returns the live key-set view of the map, not a copy.
         */
        Collection<String> getModuleNames()
        {
            return m_modules.keySet();
        }

        Map<String, List<DirectoryBean>> getRootsMap()
        {
            return m_modules;
        }

        /**
         * True only when a CCSpy directory was set, regardless of whether a command file is also
         * present.
         */
        boolean isCCSpyProject()
        {
            if (m_ccspyDirectory != null)
            {
                return true;
            }
            return false;
        }

        TFile getCommandFile()
        {
            return m_commandFile;
        }

        public void setCommandFile(TFile commandFile)
        {
            m_commandFile = commandFile;
        }

        TFile getCCSpyDirectory()
        {
            return m_ccspyDirectory;
        }

        public void setCCSpyDirectory(TFile dir)
        {
            m_ccspyDirectory = dir;
        }

        /**
         * Null means no choice was made, and internalRun then runs the compiler-definition
         * prerequisite. "default" leaves the active definition unchanged, and any other value is
         * activated by id.
         */
        public void setSelectedCompilerDefinition(String selectedCompilerDefinition)
        {
            m_selectedCompilerDefinition = selectedCompilerDefinition;
        }

        String getSelectedCompilerDefinition()
        {
            return m_selectedCompilerDefinition;
        }
    }

    private final IInteraction m_interaction;

    public CreateNewSystemFromCompileCommandsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewCmakeBasedSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_COMMAND_BASED_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);
        // Unlike the solution-file command, this class keeps no cancel flag; a cancel here and a
        // false collect below both just return.
        if (createSoftwareSystemCommand.canceled() || !getController().hasSoftwareSystem())
        {
            return;
        }

        final ImportData importData = new ImportData();
        if (!m_interaction.collect(importData))
        {
            return;
        }

        // The three cases are: no selection creates a definition interactively, "default" does
        // nothing, and any other value becomes the active definition.
        if (importData.getSelectedCompilerDefinition() == null)
        {
            final Command compilerDefinitionCommand = new CreateCompilerDefinitionCommand(getController(), m_interaction);
            runPrerequisiteCommand(compilerDefinitionCommand, workerContext);
        }
        else if (!"default".equals(importData.getSelectedCompilerDefinition()))
        {
            final ICPlusPlusInstallationExtension cppInstallationExtension = getController().getInstallation().getExtension(
                    ICPlusPlusInstallationExtension.class);
            final OperationResult result = cppInstallationExtension.setActiveCompilerDefinitionId(importData
                    .getSelectedCompilerDefinition());
            // A failure to activate the definition is only reported; the module import below still
            // runs.
            if (result.isFailure())
            {
                m_interaction.processOperationResult(result);
            }
        }
        // The import extension comes from the installation, while the modules are created in the
        // controller's current software system.
        final ICppImportExtension importExtension = getController().getInstallation().getExtension(ICppImportExtension.class);
        final OperationResult result = importExtension.createModules(workerContext, getController().getSoftwareSystem(),
                importData.getModuleNames(), importData.getCommandFile(), importData.getCCSpyDirectory(), importData.getRootsMap());

        // For example, if createModules fails, the system is not saved and only the import
        // messages reach the interaction. On success, the save messages are appended to the same
        // result.
        if (!result.isFailure())
        {
            result.addMessagesFrom(getController().saveSoftwareSystem(workerContext));
        }
        m_interaction.processModuleCreationResult(result);
    }
}
