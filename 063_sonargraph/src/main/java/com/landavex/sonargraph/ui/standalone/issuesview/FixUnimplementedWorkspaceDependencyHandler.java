/*
 * Handles WorkspaceDependencyNotImplemented issues in the issues view. It passes the removal label
 * and issue class to the base class and binds the handler to the matching core command identifier.
 * On execution it builds a FixUnimplementedWorkspaceDependencyIssueCommand from the workbench
 * provider and an interaction over the selected issues, then runs it through the user interface
 * adapter.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.workspace.FixUnimplementedWorkspaceDependencyIssueCommand;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class FixUnimplementedWorkspaceDependencyHandler extends AbstractFixWorkspaceDependencyIssueCommandHandler<WorkspaceDependencyNotImplemented>
{
    public FixUnimplementedWorkspaceDependencyHandler()
    {
        // The issue class makes canExecute accept only selections made entirely of unimplemented
        // workspace dependency issues.
        super("Remove unimplemented workspace dependency", WorkspaceDependencyNotImplemented.class);
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.FIX_UNIMPLEMENTED_WORKSPACE_DEPENDENCY_ISSUE;
    }

    @Execute
    public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // The provider must hold a software system, because the command works on it.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        // createInteraction asserts a non-empty issue list, which canExecute has already secured
        // for this selection.
        final FixUnimplementedWorkspaceDependencyIssueCommand command = new FixUnimplementedWorkspaceDependencyIssueCommand(
                WorkbenchRegistry.getInstance().getProvider(), createInteraction(selection));

        UserInterfaceAdapter.getInstance().run(command);
    }
}
