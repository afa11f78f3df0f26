/*
 * Base for handlers that create refactorings. It enables the command only for a non-empty
 * selection while the workbench reports both an opened software system and a modifiable virtual
 * model, and then hands the elements and their view to the subclass hook. It hides its entry from
 * the context menus of the tasks and issues views.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;

public abstract class CreateRefactoringHandler extends SelectionBasedCommandHandler
{
    /**
     * Declared final so that no subclass can skip the selection and workbench-state check; the
     * menu item parameter is not passed on.
     */
    @Override
    protected final boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'internalCanExecute' must not be null";
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        if (!selection.isEmpty() && WorkbenchRegistry.getInstance().hasState(
                new WorkbenchState[] { WorkbenchState.SOFTWARE_SYSTEM_OPENED, WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE }))
        {
            // Subclasses therefore only ever see a non-empty element list, which
            // CreateMoveRenameRefactoringHandler asserts.
            return internalCanExecute(eclipseContext, selection.getElements(), selection.getWorkbenchView());
        }
        return false;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                // Only the view id decides; the current selection is ignored.
                if (workbenchView.getViewId() == ViewId.TASKS_VIEW || workbenchView.getViewId() == ViewId.ISSUES_VIEW)
                {
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Hook that decides enablement for an already checked, non-empty selection, together with the
     * view it came from.
     */
    protected abstract boolean internalCanExecute(IEclipseContext eclipseContext, List<Element> elements, IWorkbenchView view);
}
