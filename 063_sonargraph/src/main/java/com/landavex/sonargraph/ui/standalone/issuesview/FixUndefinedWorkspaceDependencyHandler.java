/*
 * Handles WorkspaceDependencyNotDefined issues in the issues view. It gives the base class the
 * menu label and issue class, binds the handler to the core command identifier, and on execution
 * builds a FixUndefinedWorkspaceDependencyIssueCommand. The command gets the workbench provider
 * and an interaction over the selected issues, and the user interface adapter runs it.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.workspace.FixUndefinedWorkspaceDependencyIssueCommand;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class FixUndefinedWorkspaceDependencyHandler extends AbstractFixWorkspaceDependencyIssueCommandHandler<WorkspaceDependencyNotDefined>
{
    public FixUndefinedWorkspaceDependencyHandler()
    {
        // The label is the context menu text, and the class limits which selections enable the
        // command.
        super("Add missing workspace dependency", WorkspaceDependencyNotDefined.class);
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.FIX_UNDEFINED_WORKSPACE_DEPENDENCY_ISSUE;
    }

    @Execute
    public void execute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        // A software system must be loaded, because the command is built against the provider that
        // holds it.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        // createInteraction needs a selection made only of WorkspaceDependencyNotDefined issues,
        // which canExecute in the base class guarantees before this method runs.
        final FixUndefinedWorkspaceDependencyIssueCommand command = new FixUndefinedWorkspaceDependencyIssueCommand(
                WorkbenchRegistry.getInstance().getProvider(), createInteraction(selection));

        UserInterfaceAdapter.getInstance().run(command);
    }
}
