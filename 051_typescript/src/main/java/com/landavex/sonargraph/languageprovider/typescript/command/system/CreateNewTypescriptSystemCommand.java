/*
 * Creates a new software system and initializes it from a tsconfig file the user picks. The
 * command checks that a plain system-creation command is enabled and asks the interaction for the
 * tsconfig file. It then runs that creation command as a prerequisite, has the system's TypeScript
 * workspace extension load the file, and saves the system. The interaction hears back only when
 * the combined result is a failure.
 */
package com.landavex.sonargraph.languageprovider.typescript.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.AbstractCreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.typescript.controller.system.TypescriptWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

public final class CreateNewTypescriptSystemCommand extends AbstractCreateSoftwareSystemCommand
{
    public final static ICommandId ID = TypescriptCommandId.CREATE_SOFTWARE_SYSTEM_FROM_TS_CONFIG_FILE;

    /**
     * Carries the tsconfig file chosen during interaction; it stays null until setTsConfigFile is
     * called, and that setter rejects null by assertion.
     */
    public static class TsConfigFileData implements ICommandInteractionData
    {
        private TFile m_tsconfigFile;

        public TFile getTsConfigFile()
        {
            return m_tsconfigFile;
        }

        public void setTsConfigFile(TFile tsConfigFile)
        {
            assert tsConfigFile != null : "Parameter 'tsConfigFile' of method 'setTsConfigFile' must not be null";
            m_tsconfigFile = tsConfigFile;
        }
    }

    public static interface IInteraction extends AbstractCreateSoftwareSystemCommand.IInteraction
    {
        /**
         * Returning false ends the command before any system is created.
         */
        boolean collectTsConfigData(TsConfigFileData data);

        void processResult(OperationResult result);
    }

    private final IInteraction m_interaction;

    public CreateNewTypescriptSystemCommand(ISoftwareSystemProvider controller, IInteraction interaction)
    {
        super(controller);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewTypescriptSystemCommand' must not be null";
        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        assert context != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final CreateSoftwareSystemCommand createSystemCommand = new CreateSoftwareSystemCommand(getController(), m_interaction);
        // Stops without a message if a system cannot be created now, before the user is asked for
        // a tsconfig file.
        if (!createSystemCommand.isEnabled().isSuccess())
        {
            return;
        }

        final TsConfigFileData tsConfigFileData = new TsConfigFileData();
        if (!m_interaction.collectTsConfigData(tsConfigFileData))
        {
            return;
        }

        // The system is created only after the tsconfig data is collected; a cancel, or no system
        // afterwards, ends the run with nothing reported.
        runPrerequisiteCommand(createSystemCommand, context);
        if (createSystemCommand.canceled() || !getController().hasSoftwareSystem())
        {
            return;
        }

        final SoftwareSystem system = getController().getSoftwareSystem();
        final TypescriptWorkspaceExtension workspace = system.getExtension(TypescriptWorkspaceExtension.class);

        final OperationResult result = new OperationResult("Initializing Typescript System");
        workspace.initTypescriptSoftwareSystem(result, tsConfigFileData.getTsConfigFile());
        // Saving is skipped when initialization failed, and the save messages are merged into the
        // same result, so one failure report covers both steps.
        if (!result.isFailure())
        {
            final OperationResult saveResult = getController().saveSoftwareSystem();
            result.addMessagesFrom(saveResult);
        }
        if (result.isFailure())
        {
            m_interaction.processResult(result);
        }
    }
}
