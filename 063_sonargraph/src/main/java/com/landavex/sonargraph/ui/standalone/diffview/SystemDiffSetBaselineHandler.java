/*
 * Command handler for the set-baseline command that lets the user switch the active baseline to a
 * Baseline selected in a view. canExecute enables it only when a software system exists and the
 * selection resolves to a single Baseline whose file is not the active baseline file. execute
 * repeats that lookup, opens OpenBaselineWizard on the selected file, and passes the wizard's
 * result to SystemDiffViewHeader.setBaseline only if the dialog ends with OK. The preconditions
 * that execute asserts are the ones canExecute checks.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public final class SystemDiffSetBaselineHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SET_BASELINE;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // Anonymous contributor with no members of its own, so it uses only the interface's
        // defaults.
        return new IContextMenuContributor(){};
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        boolean result = false;

        // The checks run left to right, so getSoftwareSystem below is reached only after
        // hasSoftwareSystem returned true and a non-empty selection exists.
        if (isAvailable() && selection != null && !selection.isEmpty() && WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            // With false as the last argument, a selection that yields no single Baseline leaves
            // the result false instead of enabling the command.
            final Baseline baseline = CommandHandler.getSingleSelection(Baseline.class, selection.getElements(), false);
            if (baseline != null)
            {
                final ISystemDiffProvider systemDiffProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                        .getExtension(ISystemDiffProvider.class);
                // Selecting the baseline that is already active disables the command; any other
                // baseline file enables it.
                result = !FileUtility.refersToSameFile(systemDiffProvider.getActiveBaselineFile(), baseline.getFile());
            }

        }

        return result;
    }

    @Execute
    public final void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "Not software system available";

        //Only one baseline can be selected
        final Baseline baseline = CommandHandler.getSingleSelection(Baseline.class, selection.getElements(), true);

        // The wizard starts from the selected baseline's file and works against the current
        // software system provider.
        final OpenBaselineWizard openBaselineWizard = new OpenBaselineWizard(provider, baseline.getFile());
        final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                openBaselineWizard);
        // Cancelling leaves the active baseline untouched; on OK the baseline and type come from
        // the wizard, not straight from the selection.
        if (wizardDialog.open() == Window.OK)
        {
            SystemDiffViewHeader.setBaseline(provider, openBaselineWizard.getBaseline(), openBaselineWizard.getBaselineType());
        }
    }
}
