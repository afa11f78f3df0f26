/*
 * Creates a new compiler definition in the installation settings from a model supplied through the
 * interaction. internalRun asks the interaction to fill a CreateCompilerDefinitionData, passes its
 * model to the installation's ICPlusPlusInstallationExtension and hands the OperationResult back
 * to the same interaction. The command runs in MODAL activity mode and reports itself as not
 * undoable.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerDefinitionModel;

public final class CreateCompilerDefinitionCommand extends SonargraphCommand
{
    /**
     * Kept here because the superclass constructor receives only the provider.
     */
    private final IInteraction m_interaction;

    public interface IInteraction extends ICommandInteraction
    {
        void processOperationResult(OperationResult result);

        /**
         * Returns nothing, so the interaction has no way to cancel, and createCompilerDefinition
         * is called after it on every run.
         */
        void collect(CreateCompilerDefinitionData data);
    }

    public final static class CreateCompilerDefinitionData implements ICommandInteractionData
    {
        private CompilerDefinitionModel m_model;

        /**
         * Null until setModel is called, and internalRun passes the value on as it is.
         */
        CompilerDefinitionModel getModel()
        {
            return m_model;
        }

        public void setModel(CompilerDefinitionModel model)
        {
            m_model = model;
        }
    }

    public CreateCompilerDefinitionCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);
        assert interaction != null : "Parameter 'interaction' of method 'GenerateCompilerDefinitionCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.CREATE_COMPILER_DEFINITION_COMMAND;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The extension comes from the installation rather than from the software system, so the
        // command acts on installation-wide settings.
        final ICPlusPlusInstallationExtension instProvider = getController().getInstallation().getExtension(ICPlusPlusInstallationExtension.class);
        final CreateCompilerDefinitionData data = new CreateCompilerDefinitionData();
        m_interaction.collect(data);
        final OperationResult result = instProvider.createCompilerDefinition(data.getModel());
        m_interaction.processOperationResult(result);
    }
}
