/*
 * Refreshes the open software system, choosing one of two core refresh commands by the system's
 * mode. canExecute and execute both switch on the same mode. A plain SYSTEM uses the full refresh
 * command, which gets a RefreshSoftwareSystemInteraction bound to the system directory. The two
 * snapshot-attached modes use the additional-files refresh, whose interaction is built inline. A
 * system loaded from a snapshot is never offered a refresh. The context menu contributor adds the
 * entry only where nothing is selected, in three views.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemAdditionalFilesCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.PreRefreshActionsDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.jface.window.Window;

public final class RefreshSoftwareSystemHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The contributor keeps no state; its answer depends only on the view id and the selection
        // passed in.
        return new IContextMenuContributor()
            {
                @Override
                public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
                {
                    assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                    assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

                    // Both conditions must hold. One selected element hides the entry in any view,
                    // and an empty selection in a view other than these three hides it too.
                    if (currentSelection.isEmpty() && (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW || workbenchView.getViewId() == ViewId.LOGICAL_NAMESPACES_VIEW || workbenchView
                            .getViewId() == ViewId.FILES_VIEW))
                    {
                        return true;
                    }
                    return false;
                }
            };
    }

    @CanExecute
    public boolean canExecute(@Optional MMenuItem menuItem)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();

        // Without an open system this returns false and leaves visibility untouched.
        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystemMode mode = provider.getSoftwareSystem().getMode();
            final boolean available;
            // This mapping must stay in step with the switch in execute. SYSTEM is checked against
            // REFRESH_SOFTWARE_SYSTEM, and both attached modes against
            // REFRESH_SOFTWARE_SYSTEM_ADDITIONAL_FILES. A system loaded from a snapshot is never
            // available.
            switch (mode)
            {
                case SYSTEM:
                    available = CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.REFRESH_SOFTWARE_SYSTEM);
                    break;
                case SYSTEM_LOADED_FROM_SNAPSHOT:
                    available = false;
                    break;
                case SYSTEM_ATTACHED_TO_SNAPSHOT:
                case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
                    available = CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.REFRESH_SOFTWARE_SYSTEM_ADDITIONAL_FILES);
                    break;
                // A mode missing from this switch fails the assertion when assertions are enabled;
                // otherwise it is treated as unavailable.
                default:
                    assert false : "Unhandled mode: " + mode;
                    available = false;
                    break;
            }
            // Visibility and enablement share one value, so an entry that cannot run is also
            // hidden.
            setVisibility(menuItem, available);
            return available;
        }
        return false;
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // execute relies on canExecute having already confirmed that a system is open.
        assert provider.hasSoftwareSystem() : "No system available";

        final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final SoftwareSystemMode mode = softwareSystem.getMode();
        switch (mode)
        {
            case SYSTEM:
            {
                // The interaction keeps the directory of the system's single Files child. It later
                // gives that directory as the location when the refresh command reopens the
                // system.
                final RefreshSoftwareSystemCommand command = new RefreshSoftwareSystemCommand(WorkbenchRegistry.getInstance().getProvider(), new RefreshSoftwareSystemInteraction(
                        provider.getSoftwareSystem().getUniqueExistingChild(Files.class).getSystemDirectory().getFile()));
                UserInterfaceAdapter.getInstance().run(command);
            }
                break;
            case SYSTEM_LOADED_FROM_SNAPSHOT:
                // canExecute returns false for this mode, so this case is only reached by
                // bypassing it; with assertions disabled nothing runs.
                assert false : "Unexpected mode: " + mode;
                break;
            case SYSTEM_ATTACHED_TO_SNAPSHOT:
            case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
            {
                // The additional-files refresh gets an inline interaction. It asks for
                // confirmation of pre-refresh actions in a titled dialog and passes save handling
                // to the shared SaveCommandInteraction helpers.
                final RefreshSoftwareSystemAdditionalFilesCommand command =
                        new RefreshSoftwareSystemAdditionalFilesCommand(provider, new RefreshSoftwareSystemAdditionalFilesCommand.RefreshSoftwareSystemAdditionalFilesInteraction()
                            {
                                @Override
                                public boolean confirmPreRefreshActions(final PrepareRefreshResult prepareRefreshResult)
                                {
                                    assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'confirmPreRefreshActions' must not be null";

                                    // The dialog is created inside a RunnableWithResult.
                                    // displayUiElementWithResult runs it and returns the Boolean
                                    // it sets: OK gives true, and any other way of closing the
                                    // dialog gives false.
                                    final RunnableWithResult<Boolean> runnable = new RunnableWithResult<Boolean>()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                final PreRefreshActionsDialog dialog = new PreRefreshActionsDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                                                        "Confirm refresh actions", prepareRefreshResult);

                                                if (dialog.open() == Window.OK)
                                                {
                                                    setResult(Boolean.TRUE);
                                                }
                                                else
                                                {
                                                    setResult(Boolean.FALSE);
                                                }
                                            }
                                        };
                                    return UserInterfaceAdapter.getInstance().displayUiElementWithResult(runnable);
                                }

                                @Override
                                public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system, final List<IModifiableFile> toBeSaved)
                                {
                                    assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                                    assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";

                                    // The files about to be saved are mapped to their on-save
                                    // modifications by the shared helper, the same one used by the
                                    // save command interaction.
                                    return SaveCommandInteraction.performAboutToSave(system, toBeSaved);
                                }

                                @Override
                                public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
                                {
                                    assert data != null : "Parameter 'data' of method 'collectSaveData' must not be null";

                                    // Both save callbacks pass straight to the shared helpers,
                                    // differing only in the boolean flag passed: true here and
                                    // false in processSaveResult.
                                    return SaveCommandInteraction.performCollectSaveData(data, true);
                                }

                                @Override
                                public boolean processSaveResult(final OperationResult result)
                                {
                                    return SaveCommandInteraction.performProcessSaveResult(result, false);

                                }
                            });
                // The command is only built above; nothing happens until the adapter runs it here.
                UserInterfaceAdapter.getInstance().run(command);
            }
                break;
            default:
                assert false : "Unhandled mode: " + mode;
                break;
        }

    }
}
