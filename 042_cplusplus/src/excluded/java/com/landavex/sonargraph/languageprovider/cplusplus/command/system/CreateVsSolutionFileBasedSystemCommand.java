/*
 * Creates a new software system and fills it with modules from a parsed solution file, for one
 * chosen configuration and platform. internalRun runs a CreateSoftwareSystemCommand that shares
 * this command's interaction, then asks the interaction to fill a VsSolutionImportData. It calls
 * createModulesFromSolution on the new system's ICPlusPlusVisualStudioExtension and shows the
 * result through showResult. The interrupted flag tells callers whether the run stopped after
 * system creation or after data collection.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.system.ICPlusPlusVisualStudioExtension;

public final class CreateVsSolutionFileBasedSystemCommand extends AbstractCreateSystemCommand
{
    private final VsSolutionSystemInteraction interaction;
    /**
     * Set when the run stops after system creation or after data collection. A failed precondition
     * check returns with it still false.
     */
    private boolean interrupted;

    public static interface VsSolutionSystemInteraction extends AbstractCreateSystemCommand.ICreateSystemInteraction
    {
        boolean collectImportData(VsSolutionImportData result);

        void showResult(OperationResult importResult);
    }

    /**
     * All three values must be set by the interaction before internalRun reads them. With
     * assertions on, each getter checks that its field is non-null, and each name setter rejects
     * null or empty text.
     */
    public static final class VsSolutionImportData implements ICommandData
    {
        private SolutionFileInfo solutionFileInfo;
        private String configurationName;
        private String platformName;

        public void setSolutionFileInfo(SolutionFileInfo solutionFileInfo)
        {
            assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'setSolutionFileInfo' must not be null";
            this.solutionFileInfo = solutionFileInfo;
        }

        public SolutionFileInfo getSolutionFileInfo()
        {
            assert solutionFileInfo != null : "'m_solutionFileInfo' of method 'getSolutionFileInfo' must not be null";
            return solutionFileInfo;
        }

        public String getConfigurationName()
        {
            assert configurationName != null : "'m_configurationName' of method 'getConfigurationName' must not be null";
            return configurationName;
        }

        public void setConfigurationName(String configurationName)
        {
            // The check exists only when assertions are enabled. Without it, an empty name would
            // be stored as it is.
            assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'setConfigurationName' must not be empty";
            this.configurationName = configurationName;
        }

        public String getPlatformName()
        {
            assert platformName != null : "'m_platformName' of method 'getPlatformName' must not be null";
            return platformName;
        }

        public void setPlatformName(String platformName)
        {
            assert platformName != null && platformName.length() > 0 : "Parameter 'platformName' of method 'setPlatformName' must not be empty";
            this.platformName = platformName;
        }
    }

    public CreateVsSolutionFileBasedSystemCommand(ISoftwareSystemProvider softwareSystemProvider, VsSolutionSystemInteraction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateNewVSSolutionFileBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.CREATE_VS_SOLUTION_FILE_BASED_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(
                super.getSoftwareSystemProvider(), interaction);
        // Checked before running, so a failing precondition ends the command without creating
        // anything and without setting interrupted.
        if (!createSoftwareSystemCommand.checkPreconditions().isSuccess())
        {
            return;
        }
        runSubCommand(createSoftwareSystemCommand, workerContext);
        // A cancelled creation, or one that left the provider without a system, stops here,
        // because the extension below is read from that system.
        if (createSoftwareSystemCommand.isInterrupted() || !super.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            interrupted = true;
            return;
        }
        final VsSolutionImportData importData = new VsSolutionImportData();
        // A false return means the data was not supplied, so no modules are created and the run
        // counts as interrupted.
        boolean tmp = interaction.collectImportData(importData);
        if (!tmp)
        {
            interrupted = true;
            return;
        }

        // Fetched from the newly created system, with no cast needed for this call.
        ICPlusPlusVisualStudioExtension ext = super.getSoftwareSystemProvider().getSoftwareSystem().getExtension(ICPlusPlusVisualStudioExtension.class);
        // The mode passed is ModuleImportMode.SYSTEM_CREATION, the only value this command uses.
        // The result goes to showResult whether or not it reports a failure.
        final OperationResult result = ext.createModulesFromSolution(
                workerContext,
                importData.getSolutionFileInfo(),
                importData.getConfigurationName(),
                importData.getPlatformName(),
                ICPlusPlusVisualStudioExtension.ModuleImportMode.SYSTEM_CREATION);

        interaction.showResult(result);
    }

    public boolean isInterrupted()
    {
        return interrupted;
    }
}
