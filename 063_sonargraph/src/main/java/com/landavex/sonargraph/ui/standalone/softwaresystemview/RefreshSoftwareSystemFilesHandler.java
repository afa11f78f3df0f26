/*
 * Provides the menu and context menu handler that refreshes the files of the loaded software
 * system. canExecute enables and shows the item only when a system is loaded in plain SYSTEM mode
 * and the refresh command is available; each snapshot-related mode turns it off. execute repeats
 * the mode switch. For SYSTEM, it wraps the system directory in an interaction and hands a
 * RefreshSoftwareSystemFilesCommand to the user interface adapter to run. execute asserts that a
 * system exists, which holds only after canExecute has returned true.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.RefreshCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemFilesCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public final class RefreshSoftwareSystemFilesHandler extends CommandHandler
{

    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // The entry appears in a context menu only in the files view and only when nothing is
        // selected, so it acts on the whole system rather than on chosen elements.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

                if (currentSelection.isEmpty() && (workbenchView.getViewId() == ViewId.FILES_VIEW))
                {
                    return true;
                }
                return false;
            }
        };

    }

    /**
     * menuItem may be injected as null. The computed result is also passed to setVisibility, so
     * the item's visibility follows its availability.
     */
    @CanExecute
    public boolean canExecute(final @Optional MMenuItem menuItem)
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();

        // Stays false when no system is loaded, so the handler is both unavailable and hidden.
        boolean available = false;
        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystemMode mode = provider.getSoftwareSystem().getMode();

            switch (mode)
            {
            case SYSTEM:
                available = CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.REFRESH_SOFTWARE_SYSTEM_FILES);
                break;
            case SYSTEM_LOADED_FROM_SNAPSHOT:
            case SYSTEM_ATTACHED_TO_SNAPSHOT:
            case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
                // A system loaded from, attached to or extracted from a snapshot reports the
                // refresh as unavailable in all three modes.
                available = false;
                break;
            default:
                assert false : "Unhandled mode: " + mode;
                break;
            }
        }

        setVisibility(menuItem, available);
        return available;
    }

    @Execute
    public void execute()
    {
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        // Only SYSTEM mode can legitimately reach this point, because canExecute rejects every
        // other mode.
        assert provider.hasSoftwareSystem() : "No system available";
        SoftwareSystem softwareSystem = provider.getSoftwareSystem();
        final SoftwareSystemMode mode = softwareSystem.getMode();

        switch (mode)
        {
        case SYSTEM:
        {
            // Files is fetched as the unique existing child of the system. Its system directory is
            // the root handed to the interaction.
            Files files = provider.getSoftwareSystem().getUniqueExistingChild(Files.class);
            RefreshSoftwareSystemFilesInteraction interaction = new RefreshSoftwareSystemFilesInteraction(files.getSystemDirectory().getFile());
            RefreshSoftwareSystemFilesCommand command = new RefreshSoftwareSystemFilesCommand(provider, interaction);
            // Running the command is delegated to the shared UserInterfaceAdapter instance instead
            // of executing it here.
            UserInterfaceAdapter.getInstance().run(command);
            break;
        }
        case SYSTEM_LOADED_FROM_SNAPSHOT:

        case SYSTEM_ATTACHED_TO_SNAPSHOT:

        case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
            // canExecute reports these modes as unavailable, so they are not expected here; with
            // assertions disabled nothing is done.
            assert false : "Unexpected mode: " + mode;
            break;
        default:
            assert false : "Unhandled mode: " + mode;
            break;
        }
    }

    /**
     * Interaction for a files-only refresh: it passes the system directory to the base interaction
     * and adds nothing of its own to the refresh data.
     */
    static final class RefreshSoftwareSystemFilesInteraction extends RefreshSoftwareSystemInteraction
    {

        RefreshSoftwareSystemFilesInteraction(TFile systemDirectory)
        {
            super(systemDirectory);
        }

        @Override
        public void collectRefreshData(RefreshCommand.RefreshData data)
        {
            // data must be non-null, but this override leaves it exactly as it was.
            assert data != null : "Parameter 'data' of method 'collectRefreshData' must not be null";

            //do nothing
        }
    }
}
