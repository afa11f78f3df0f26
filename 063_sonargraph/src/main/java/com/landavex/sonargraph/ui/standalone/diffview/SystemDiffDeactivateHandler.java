/*
 * Handles the command that deactivates the active baseline of the loaded software system, starting
 * from a view selection. canExecute enables it only when a single Baseline is selected whose file
 * is the active baseline file. execute then runs a DeactivateBaselineCommand through the
 * UserInterfaceAdapter, which also processes the command's result.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionWithResult;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.diff.DeactivateBaselineCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class SystemDiffDeactivateHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        // Ties this handler to the DEACTIVATE_BASELINE command id.
        return CoreCommandId.DEACTIVATE_BASELINE;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // An anonymous implementation that overrides no methods.
        return new IContextMenuContributor()
        {
        };
    }

    @CanExecute
    public final boolean canExecute(
            @Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        // These checks run first, so the software system is queried only after availability, a
        // non-empty selection and a loaded system are confirmed.
        if (!super.isAvailable() || selection == null || selection.isEmpty() || !WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            return false;
        }

        // A selection that yields no single Baseline leaves the handler disabled.
        final Baseline baseline = CommandHandler.getSingleSelection(Baseline.class, selection.getElements(), false);
        if (baseline != null)
        {
            final ISystemDiffProvider systemDiffProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(ISystemDiffProvider.class);
            // Enabled only for the baseline whose file is the active one; selecting any other
            // baseline gives false.
            if (FileUtility.refersToSameFile(systemDiffProvider.getActiveBaselineFile(), baseline.getFile()))
            {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("restriction")
    @Execute
    public final void execute(
            @Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        // The selection is only asserted. The command is built from the provider alone, and
        // canExecute has already required the selected baseline to be the active one.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "Not software system available";

        final DeactivateBaselineCommand deactivateCommand = new DeactivateBaselineCommand(provider, new ICommandInteractionWithResult()
        {
            @Override
            public void processResult(final OperationResult result)
            {
                // Hands the command's outcome to the user interface adapter for processing.
                UserInterfaceAdapter.getInstance().process(result);
            }
        });
        UserInterfaceAdapter.getInstance().run(deactivateCommand);
    }
}
