/*
 * Creates a new software system and adds modules described by capturing module descriptors.
 * internalRun runs a CreateSoftwareSystemCommand that shares this command's interaction, then lets
 * the interaction fill a CapturingImportData. The descriptors go to the installation's
 * CaptureExtension, which writes its problems into an OperationResult created here. A failed
 * result is shown through showResult; otherwise the system is saved and the save result goes to
 * processResult. Every early stop is a plain return with no flag for callers to query.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandData;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.AbstractCreateSystemCommand;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.compilecommands.CaptureExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CapturingModuleDescriptor;

import java.util.ArrayList;
import java.util.List;

public class CreateCapturingBasedSystemCommand extends AbstractCreateSystemCommand
{
    private final CapturingSystemInteraction interaction;

    public static interface CapturingSystemInteraction extends AbstractCreateSystemCommand.ICreateSystemInteraction
    {
        boolean collectImportData(CapturingImportData result);

        void showResult(OperationResult importResult);
    }

    /**
     * Collects descriptors in the order they are added. The getter returns the field itself, so
     * any change a caller makes to that list is seen by this object.
     */
    public static final class CapturingImportData implements ICommandData
    {
        private final List<CapturingModuleDescriptor> moduleDescriptors = new ArrayList<>();

        /**
         * Adds with no null or duplicate check, so each call adds one entry, even for an equal
         * descriptor.
         */
        public void addModuleDescriptor(CapturingModuleDescriptor moduleDescriptor)
        {
            this.moduleDescriptors.add(moduleDescriptor);
        }

        public List<CapturingModuleDescriptor> getModuleDescriptors()
        {
            return this.moduleDescriptors;
        }

    }

    public CreateCapturingBasedSystemCommand(ISoftwareSystemProvider softwareSystemProvider, CapturingSystemInteraction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interation' of method 'CreateNewCmakeBasedSystemCommand' must not be null";
        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.CREATE_CAPTURING_BASED_SYSTEM;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(
                super.getSoftwareSystemProvider(), interaction);
        // Returning here leaves the provider as it was and reports nothing from this command.
        if (!createSoftwareSystemCommand.checkPreconditions().isSuccess())
        {
            return;
        }
        runSubCommand(createSoftwareSystemCommand, workerContext);
        // Module creation needs an existing system, so a cancelled or unsuccessful creation step
        // ends the run.
        if (createSoftwareSystemCommand.isInterrupted() || !super.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            return;
        }
        final CapturingImportData importData = new CapturingImportData();
        boolean tmp = interaction.collectImportData(importData);
        if (!tmp)
        {
            return;
        }
        SoftwareSystem system = super.getSoftwareSystemProvider().getSoftwareSystem();
        // The extension is looked up on the installation rather than on the new system, and is
        // cast to CaptureExtension.
        CaptureExtension ext = (CaptureExtension) super.getSoftwareSystemProvider().getInstallation().getExtension(CaptureExtension.class);

        // createModules reports into this object instead of returning a result, so its failure
        // state is read after the call.
        OperationResult result = new OperationResult("Setting up module");
        ext.createModules(workerContext, system, importData.getModuleDescriptors(), result);
        // Saving happens only when module creation reported no failure. On failure the result is
        // shown and this command does not save the system.
        if (result.isFailure())
        {
            interaction.showResult(result);
        }
        else
        {
            final OperationResult saveResult = super.getSoftwareSystemProvider().saveSoftwareSystem(workerContext);
            interaction.processResult(saveResult);
        }
    }
}
