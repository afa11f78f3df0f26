/*
 * Abstract base for undo/redo-style handlers. Subclasses supply the menu and tool item ids, a base
 * label, the next entry to restore and the execution itself. canExecute resets the labels to the
 * base label on every call, then enables the command only when the base availability check passes,
 * a software system is open and an entry exists. In that case it extends the menu label and tool
 * tooltip with the entry's command name and file. The nested Interaction connects restore commands
 * to UserInterfaceAdapter.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.system.RestoreCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;

public abstract class RestoreHandler extends CommandHandlerWithCorrespondingCommand
{
    /**
     * Plain label used when disabled; it also prefixes the detailed label.
     */
    protected abstract String getInitialLabel();

    /**
     * Model element id of the main-menu item, used when no menu item is injected.
     */
    protected abstract String getMenuItem();

    protected abstract String getToolItem();

    /**
     * Next entry to restore, or null; null keeps the command disabled.
     */
    protected abstract IUndoRedoEntry getEntry(MPart part);

    @SuppressWarnings("boxing")
    @CanExecute
    public final boolean canExecute(IEclipseContext eclipseContext, MPart part, @Optional MMenuItem menuItem, @Optional MToolItem toolItem)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'canExecute' must not be null";
        assert part != null : "Parameter 'part' of method 'canExecute' must not be null";

        // With no injected menu item, as when enablement is computed for the tool item, the
        // main-menu item is found by id so its label still updates.
        if (menuItem == null)
        {
            menuItem = RcpUtility.findUniqueModelElement(eclipseContext, WorkbenchRegistry.getInstance().getMainApplicationWindow()
                    .getMainMenu(), getMenuItem(), MMenuItem.class);
            assert menuItem != null : "'menuItem' of method 'canExecute' must not be null";
        }

        // Resetting first means a disabled item never keeps a stale entry description.
        menuItem.setLabel(getInitialLabel());
        if (toolItem != null)
        {
            toolItem.setTooltip(getInitialLabel());
        }

        if (isAvailable(menuItem))
        {

            if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
            {
                final IUndoRedoEntry entry = getEntry(part);

                if (entry != null)
                {
                    // For example, with base label "Redo", command name "Rename" and path
                    // "src/A.java", the result is "Redo: Rename [File: src/A.java]".
                    final StringBuilder label = new StringBuilder(getInitialLabel());
                    label.append(": ");
                    label.append(entry.getCommandName());
                    label.append(" [File: ");
                    label.append(entry.getIdentifyingPath());
                    label.append("]");

                    menuItem.setLabel(label.toString());
                    if (toolItem != null)
                    {
                        toolItem.setTooltip(label.toString());
                    }
                    return true;
                }
            }
        }

        return false;
    }

    protected abstract void performExecute(MPart part);

    /**
     * Final, so subclasses change behaviour only through performExecute.
     */
    @Execute
    public final void execute(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";

        performExecute(part);
    }

    /**
     * Restore interaction shared by subclasses. It forwards results to UserInterfaceAdapter,
     * supplies no navigation state, and confirms only when the user's answer is CONFIRMED.
     */
    static final class Interaction implements RestoreCommand.IRestoreInteraction
    {
        @Override
        public void processRestoreResult(OperationResult result)
        {
            UserInterfaceAdapter.getInstance().process(result);
        }

        @Override
        public INavigationState getNavigationState()
        {
            return null;
        }

        @Override
        public boolean confirm(String message)
        {
            if (UserInterfaceAdapter.getInstance().question(message, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
            {
                return true;
            }
            return false;
        }
    }
}
