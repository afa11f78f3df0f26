/*
 * Decides when the snapshot download command is offered and opens the download wizard when it
 * runs. The command is enabled only when the snapshots feature is available and the current system
 * was not itself loaded from a snapshot. execute builds the wizard on the workbench's system
 * provider and opens it in a dialog parented to the main window. The wizard is registered for page
 * events so it can download and refresh pages as the user moves between them.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.jface.wizard.WizardDialog;

public final class DownloadSnapshotCommandHandler extends CommandHandler
{
    @Override
    public boolean isAvailable()
    {
        return CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.SNAPSHOTS);
    }

    @CanExecute
    public boolean canExecute()
    {
        // Both conditions are needed: without the feature the command is disabled, and a system
        // opened from a snapshot cannot take another one.
        if (isAvailable() && !isReadOnlySystem())
        {
            return true;
        }
        return false;
    }

    private boolean isReadOnlySystem()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // With no system open there is nothing read-only, so the wizard may still be used to open
        // a snapshot as a new system.
        if (!provider.hasSoftwareSystem())
        {
            return false;
        }

        final SoftwareSystem system = provider.getSoftwareSystem();
        if (system.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        final DownloadSnapshotWizard wizard = new DownloadSnapshotWizard(WorkbenchRegistry.getInstance().getProvider());
        final WizardDialog wizardDialog = SonargraphWizardAdapter.createWizardDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), wizard);
        // Both listeners must be added before open(); without them the wizard never downloads on
        // leaving the snapshot page and never refreshes its remote pages.
        wizardDialog.addPageChangingListener(wizard);
        wizardDialog.addPageChangedListener(wizard);
        wizardDialog.open();
    }
}
