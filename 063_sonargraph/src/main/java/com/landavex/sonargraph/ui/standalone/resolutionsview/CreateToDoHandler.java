package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.resolution.CreateToDoCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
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
import org.eclipse.jface.window.Window;

public final class CreateToDoHandler extends SelectionBasedCommandHandler
{
    /**
     * Same exclusion rule as CreateRefactoringHandler, repeated here because this handler extends
     * SelectionBasedCommandHandler directly.
     */
    @Override
    public IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public boolean showInContextMenu(IWorkbenchView workbenchView, List<Element> currentSelection)
            {
                assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
                if (workbenchView.getViewId() == ViewId.TASKS_VIEW || workbenchView.getViewId() == ViewId.ISSUES_VIEW)
                {
                    return false;
                }
                return true;
            }
        };
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_TODO_TASK;
    }

    @Override
    public boolean internalCanExecute(IEclipseContext eclipseContext, MMenuItem menuItem, WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";

        // The emptiness test comes first, so neither the registry nor the issue provider is
        // consulted for an empty selection.
        if (!selection.isEmpty() && WorkbenchRegistry.getInstance().hasState(
                new WorkbenchState[] { WorkbenchState.SOFTWARE_SYSTEM_OPENED, WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE }))
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            final IIssueProvider issueProvider = provider.getSoftwareSystem().getExtension(IIssueProvider.class);
            // Only the emptiness of the returned collection matters here; its contents are not
            // kept for execute.
            if (issueProvider.isTodoPossible(selection.getElements()).isEmpty())
            {
                return false;
            }
            return true;
        }
        return false;
    }

    @Execute
    public void execute(@Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";

        // The command receives every selected element, not only those reported by isTodoPossible
        // during the enablement check.
        List<Element> selected = selection.getElements();

        // The two nulls are passed in the same positions that DeleteRefactoringDialog also fills
        // with null. The dialog opens with empty assignee and description, medium priority, CREATE
        // mode and a visible assignee field.
        final ResolutionDialog dialog = new ResolutionDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                "Create ToDo", null, null, "", Priority.MEDIUM, "", ResolutionDialog.Mode.CREATE,
                ResolutionDialog.AssigneeMode.SHOW);
        // Cancelling leaves the model untouched and runs no command.
        if (dialog.open() == Window.OK)
        {
            Command cmd = new CreateToDoCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
                    {
                        @Override
                        public void process(OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'process' must not be null";

                            UserInterfaceAdapter.getInstance().process(result);
                        }

                        @Override
                        public INavigationState getNavigationState()
                        {
                            return ViewNavigationManager.getInstance().getCurrentNavigationState();
                        }
                    }, selected, dialog.getDescription(), dialog.getAssignee(), dialog.getPriority());

            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }
}
