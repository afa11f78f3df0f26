/*
 * Redo variant of RestoreHandler that supplies the redo menu and tool item ids and the base label
 * "Redo". It looks up the next redo entry by asking the active part's undo/redo-capable view first
 * and falling back to the workbench provider's global redo history. Execution uses the same order
 * of precedence, so the action that runs matches the entry shown in the label.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.RedoCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithUndoRedo;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class RedoHandler extends RestoreHandler
{
    private static final String MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.redo";
    private static final String TOOL_ITEM = "com.landavex.sonargraph.standalone.handledtoolitem.redo";
    private static final String INITIAL_LABEL = "Redo";

    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.REDO;
    }

    @Override
    protected String getMenuItem()
    {
        return MENU_ITEM;
    }

    @Override
    protected String getToolItem()
    {
        return TOOL_ITEM;
    }

    @Override
    protected String getInitialLabel()
    {
        return INITIAL_LABEL;
    }

    /**
     * The view's isRedoPossible returns an entry or null. A null result, or a part without such a
     * view, falls through to the global history, so view-local redo takes precedence. A null
     * return disables the item in canExecute.
     */
    @Override
    protected IUndoRedoEntry getEntry(MPart part)
    {
        assert part != null : "Parameter 'part' of method 'getEntry' must not be null";
        IUndoRedoEntry entry = null;
        final IViewWithUndoRedo viewWithUndoRedo = RcpUtility.getWorkbenchView(part, IViewWithUndoRedo.class);
        if (viewWithUndoRedo != null)
        {
            entry = viewWithUndoRedo.isRedoPossible();
        }
        if (entry == null)
        {
            entry = RedoCommand.getNextEntryForRedo(WorkbenchRegistry.getInstance().getProvider());
        }
        return entry;
    }

    /**
     * Mirrors getEntry's precedence. A global redo runs as a RedoCommand through
     * UserInterfaceAdapter with the shared Interaction, which reports the result and asks for
     * confirmations.
     */
    @Override
    protected void performExecute(MPart part)
    {
        final IViewWithUndoRedo viewWithUndoRedo = RcpUtility.getWorkbenchView(part, IViewWithUndoRedo.class);
        if (viewWithUndoRedo != null && viewWithUndoRedo.isRedoPossible() != null)
        {
            viewWithUndoRedo.redo();
        }
        else
        {
            final IUndoRedoEntry entry = RedoCommand.getNextEntryForRedo(WorkbenchRegistry.getInstance().getProvider());
            if (entry != null)
            {
                UserInterfaceAdapter.getInstance()
                        .run(
                                new RedoCommand(WorkbenchRegistry.getInstance().getProvider(),
                                        new RestoreHandler.Interaction()));
            }
            else
            {
                // Reached only if neither the view nor the global history has an entry, for
                // example when the state changed after enablement; with assertions off nothing is
                // done.
                assert false : "Redo not possible";
            }
        }
    }
}
