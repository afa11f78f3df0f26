/*
 * Creates a new software system and fills it with manually defined C++ modules in one run.
 * internalRun first runs CreateSoftwareSystemCommand as a prerequisite with the same interaction.
 * It then collects the module data, settles the compiler definition, creates the modules through
 * ICppImportExtension and saves the system. Each step depends on the one before, since module
 * creation needs the system made by the prerequisite. The one interaction object serves all the
 * nested commands, which is why IInteraction combines the system creation and compiler definition
 * interactions.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICppImportExtension;

public class CreateNewManualSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    public static interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction, CreateCompilerDefinitionCommand.IInteraction
    {
        /**
         * Collect the names of the modules to be created.
         * @return true if the command should continue.
         */
        boolean collect(SystemAndModuleCreationData importData);

        /**
         * Process the result of the command.
         */
        void processModuleCreationResult(OperationResult result);

    }

    /**
     * Kept here because the base class is built from the provider alone; the nested commands
     * created in internalRun share this interaction.
     */
    private final IInteraction m_interaction;

    public CreateNewManualSystemCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewManualSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_MANUAL_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);
        // If system creation is not enabled, the whole command does nothing and reports no result.
        if (!createSoftwareSystemCommand.isEnabled().isSuccess())
        {
            return;
        }
        runPrerequisiteCommand(createSoftwareSystemCommand, workerContext);
        // A cancel, or a run that left no system, stops here because every later step works on
        // getController().getSoftwareSystem().
        if (createSoftwareSystemCommand.canceled() || !getController().hasSoftwareSystem())
        {
            return;
        }

        final SystemAndModuleCreationData importData = new SystemAndModuleCreationData();
        if (!m_interaction.collect(importData))
        {
            return;
        }

        // There are three cases. A null selection runs CreateCompilerDefinitionCommand, the
        // literal "default" leaves the active definition as it is, and any other id is made the
        // active compiler definition.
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
            // A failure to switch the definition is shown through the interaction, but the run
            // goes on and still creates the modules.
            if (result.isFailure())
            {
                m_interaction.processOperationResult(result);
            }
        }

        final ICppImportExtension importExtension = getController().getInstallation().getExtension(ICppImportExtension.class);
        final OperationResult result = importExtension.createManualModulesAndConfigureSystem(workerContext,
                getController().getSoftwareSystem(), importData.getModules(), importData.getExtraSystemInfo());
        // The save's messages are appended to the creation result, so the interaction sees both
        // steps in one report.
        if (!result.isFailure())
        {
            result.addMessagesFrom(getController().saveSoftwareSystem(workerContext));
        }
        m_interaction.processSaveResult(result);
    }
}
