/*
 * Creates a new software system and then fills it with modules built from a batch of makefile
 * descriptions. internalRun first runs a CreateSoftwareSystemCommand as a sub-command that shares
 * this command's interaction. It then asks the interaction to fill a BulkMakefileImportData,
 * passes the collected makefile list to
 * BulkCreateMakefileBasedModulesCommand.createMakefileModules, and reports the outcome through
 * showResult. The interrupted flag records whether the run stopped early, so isInterrupted is
 * meaningful only after the run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.MakefileDto;

import java.util.List;

public final class CreateBulkMakefileBasedSystemCommand extends AbstractCreateSystemCommand
{
    /**
     * Serves as the interaction of the nested system-creation sub-command, as the source of the
     * makefile import data, and as the place where the result is shown.
     */
    private final BulkMakefileSystemInteraction interaction;
    /**
     * Set only when the run stops after the system-creation step or after data collection. A
     * failed precondition check returns with it still false.
     */
    private boolean interrupted;

    public static interface BulkMakefileSystemInteraction extends AbstractCreateSystemCommand.ICreateSystemInteraction
    {
        boolean collectImportData(BulkMakefileImportData result);

        void showResult(OperationResult importResult);
    }

    /**
     * Mutable holder that the interaction fills during collectImportData. The makefile list must
     * be set before getMakefileDtos is read; the assertion checks this when assertions are
     * enabled.
     */
    public static final class BulkMakefileImportData implements ICommandData
    {
        private List<MakefileDto> makefileDtos;

        public void setMakefileDtos(List<MakefileDto> makefiles)
        {
            assert makefiles != null : "Parameter 'dtos' of method 'setMakefileDtos' must not be null";
            this.makefileDtos = makefiles;
        }

        public List<MakefileDto> getMakefileDtos()
        {
            assert makefileDtos != null : "'m_makefiles' of method 'getMakefiles' must not be null";
            return makefileDtos;
        }
    }

    public CreateBulkMakefileBasedSystemCommand(ISoftwareSystemProvider softwareSystemProvider, BulkMakefileSystemInteraction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interation' of method 'CreateNewMakefileBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.CREATE_BULK_MAKEFILE_BASED_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(
                super.getSoftwareSystemProvider(), interaction);
        // A failed precondition ends the run without creating anything and without marking it as
        // interrupted.
        if (!createSoftwareSystemCommand.checkPreconditions().isSuccess())
        {
            return;
        }
        runSubCommand(createSoftwareSystemCommand, workerContext);
        // A cancelled sub-command, or a provider still without a system, stops the run, because
        // module creation needs an existing system.
        if (createSoftwareSystemCommand.isInterrupted() || !super.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            interrupted = true;
            return;
        }
        final BulkMakefileImportData importData = new BulkMakefileImportData();
        // A false return means no import data was supplied, so no modules are created.
        boolean tmp = interaction.collectImportData(importData);
        if (!tmp)
        {
            interrupted = true;
            return;
        }
        // The makefile list is passed on exactly as the interaction set it. The result goes to
        // showResult whether it reports success or failure.
        final OperationResult result = BulkCreateMakefileBasedModulesCommand.createMakefileModules(workerContext,
                super.getSoftwareSystemProvider(), importData.getMakefileDtos(), true);
        interaction.showResult(result);
    }

    public boolean isInterrupted()
    {
        return interrupted;
    }
}
