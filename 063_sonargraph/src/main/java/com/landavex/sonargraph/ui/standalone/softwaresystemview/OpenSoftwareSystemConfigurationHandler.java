/*
 * Command handler that opens the system properties dialog. Its context menu entry appears for an
 * empty selection in the navigation, logical namespaces or files view. It also appears when
 * exactly one software system or software system file is selected. The command can execute only
 * when the handler is available and a software system is open.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFile;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.standalone.base.preferencepage.ConfigurationDialogHelper;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

public final class OpenSoftwareSystemConfigurationHandler extends CommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                assert currentSelection != null : "Parameter 'currentSelection' of method 'showInContextMenu' must not be null";

                final IViewId inViewWithId = workbenchView.getViewId();

                // An empty selection shows the entry only in these three views; in any other view
                // it falls through and returns false.
                if (currentSelection.isEmpty() && (inViewWithId == ViewId.NAVIGATION_VIEW || inViewWithId == ViewId.LOGICAL_NAMESPACES_VIEW
                        || inViewWithId == ViewId.FILES_VIEW))
                {
                    return true;
                }

                if (currentSelection.size() == 1)
                {
                    final Element selectedElement = currentSelection.get(0);
                    // The cast to Object lets the instanceof check against SoftwareSystemFile
                    // compile whatever that type's relation to Element.
                    if (selectedElement instanceof SoftwareSystem || ((Object) selectedElement) instanceof SoftwareSystemFile)
                    {
                        return true;
                    }
                }
                // Two or more selected elements never show the entry; for example, a system plus
                // one file gives size 2 and returns false.
                return false;
            }
        };
    }

    @CanExecute
    public boolean canExecute()
    {
        // Availability is checked first, and the workbench state is queried only when the handler
        // is available.
        if (isAvailable())
        {
            return WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED);
        }
        return false;
    }

    @Execute
    public void execute()
    {
        ConfigurationDialogHelper.openSystemPropertiesDialog();
    }
}
