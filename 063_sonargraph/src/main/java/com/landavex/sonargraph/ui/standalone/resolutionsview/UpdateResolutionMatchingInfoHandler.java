/*
 * Handles the command that refreshes the matching information of resolutions for the selected
 * elements. A context-menu contributor limits the entry to the tasks and ignore views.
 * internalCanExecute returns true only when a software system is open, its virtual model is
 * modifiable and the issue provider finds at least one resolution for the selection. execute asks
 * the issue provider for the same resolutions again, wraps them in an
 * UpdateResolutionMatchingInfoCommand and runs it through UserInterfaceAdapter. The command's
 * interaction callbacks report the result and supply the current navigation state.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.resolution.UpdateResolutionMatchingInfoCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class UpdateResolutionMatchingInfoHandler extends SelectionBasedCommandHandler
{
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        // Visibility in the context menu depends only on the view; the current selection is not
        // looked at here, so emptiness is checked in internalCanExecute.
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";

                if ((workbenchView.getViewId() == ViewId.TASKS_VIEW) || (workbenchView.getViewId() == ViewId.IGNORE_VIEW))
                {
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.UPDATE_RESOLUTION_MATCHING_INFO;
    }

    @Override
    public boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        List<Resolution> resolutions;
        // The selection test comes first, and the state check makes sure a system is open with a
        // modifiable virtual model before getProvider().getSoftwareSystem() is used.
        if (!selection.isEmpty()
                && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED, WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE))
        {
            resolutions = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IIssueProvider.class)
                    .getResolutionsForMatchingInfoUpdate(selection.getElements());
            // An empty list means nothing in the selection needs an update, so the method returns
            // false.
            if (resolutions.size() > 0)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // internalCanExecute returns false for an empty selection and execute asserts the
        // opposite, so execute expects to run only after that check has passed.
        assert !selection.isEmpty() : "selection is empty";

        // The resolution list is computed again from the injected active selection rather than
        // reused from internalCanExecute.
        final List<Resolution> resolutionsForUpdate = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IIssueProvider.class).getResolutionsForMatchingInfoUpdate(selection.getElements());
        final Command cmd = new UpdateResolutionMatchingInfoCommand(WorkbenchRegistry.getInstance().getProvider(),
                new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                {
                    @Override
                    public void process(OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'process' must not be null";
                        // The command's operation result is passed on to
                        // UserInterfaceAdapter.process.
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public INavigationState getNavigationState()
                    {
                        // The command receives the navigation state that ViewNavigationManager
                        // holds at the moment it asks.
                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                    }
                }, resolutionsForUpdate);

        UserInterfaceAdapter.getInstance().run(cmd);
    }
}
