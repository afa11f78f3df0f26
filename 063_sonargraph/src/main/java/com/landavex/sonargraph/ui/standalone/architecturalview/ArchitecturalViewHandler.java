/*
 * Base for command handlers that act on architectural view selections. Both mayBeExecuted
 * overloads require the handler to be available, a software system to be open and a non-empty
 * selection. They then defer to mayBeExecutedInView, which by default accepts only the exploration
 * view and which subclasses may override to allow other views.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

public abstract class ArchitecturalViewHandler extends CommandHandlerWithCorrespondingCommand implements IArchitecturalViewHandler
{
    protected boolean mayBeExecutedInView(IViewId viewId)
    {
        assert viewId != null : "Parameter 'viewId' of method 'mayBeExecutedInView' must not be null";
        if (viewId == ViewId.EXPLORATION_VIEW)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks the view last, after confirming it is non-null, so that getViewId is never called on
     * null.
     */
    protected final boolean mayBeExecuted(IWorkbenchView selectedWorkbenchView, List<Element> selectedElements)
    {
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && selectedElements != null
                && !selectedElements.isEmpty() && selectedWorkbenchView != null && mayBeExecutedInView(selectedWorkbenchView.getViewId()))
        {
            return true;
        }

        return false;
    }

    protected final boolean mayBeExecuted(WorkbenchViewSelection selection)
    {
        // Short-circuit order matters here: the selection is confirmed non-null and non-empty
        // before getWorkbenchView is dereferenced.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && selection != null && !selection.isEmpty()
                && mayBeExecutedInView(selection.getWorkbenchView().getViewId()))
        {
            return true;
        }

        return false;
    }
}
