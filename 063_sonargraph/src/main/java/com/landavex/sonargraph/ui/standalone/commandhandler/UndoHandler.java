/*
 * Supplies the undo specifics to RestoreHandler: the command id, the ids of the undo menu and tool
 * items, their initial label, the entry to undo and the action to run. A view in the part that
 * implements IViewWithUndoRedo takes precedence, and its own pending undo entry is used when
 * present. Only otherwise does the handler fall back to the next entry that UndoCommand reports
 * for the workbench provider.
 */
package com.landavex.sonargraph.ui.standalone.commandhandler;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.UndoCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.history.IUndoRedoEntry;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithUndoRedo;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public final class UndoHandler extends RestoreHandler
{
    private static final String MENU_ITEM = "com.landavex.sonargraph.standalone.handledmenuitem.undo";
    private static final String TOOL_ITEM = "com.landavex.sonargraph.standalone.handledtoolitem.undo";
    private static final String INITIAL_LABEL = "Undo";

    @Override
    public final ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.UNDO;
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

    @Override
    protected IUndoRedoEntry getEntry(final MPart part)
    {
        assert part != null : "Parameter 'part' of method 'getEntry' must not be null";

        IUndoRedoEntry entry = null;
        final IViewWithUndoRedo viewWithUndoRedo = RcpUtility.getWorkbenchView(part, IViewWithUndoRedo.class);
        if (viewWithUndoRedo != null)
        {
            // isUndoPossible returns an entry or null, not a boolean. A null result passes the
            // lookup on to UndoCommand below.
            entry = viewWithUndoRedo.isUndoPossible();
        }

        if (entry == null)
        {
            entry = UndoCommand.getNextEntryForUndo(WorkbenchRegistry.getInstance().getProvider());
        }
        return entry;
    }

    @Override
    protected void performExecute(final MPart part)
    {
        final IViewWithUndoRedo viewWithUndoRedo = RcpUtility.getWorkbenchView(part, IViewWithUndoRedo.class);
        // This uses the same precedence as getEntry. The view undoes locally and the method
        // returns early, so the UndoCommand is not also run.
        if (viewWithUndoRedo != null && viewWithUndoRedo.isUndoPossible() != null)
        {
            viewWithUndoRedo.undo();
            return;
        }

        final IUndoRedoEntry entry = UndoCommand.getNextEntryForUndo(WorkbenchRegistry.getInstance().getProvider());
        if (entry != null)
        {
            // The command runs through the user interface adapter with a new Interaction. The
            // entry fetched above only decides whether to run it at all; it is not passed to the
            // command.
            UserInterfaceAdapter.getInstance().run(new UndoCommand(WorkbenchRegistry.getInstance().getProvider(), new Interaction()));
        }
        else
        {
            assert false : "Undo not possible";
        }
    }
}
