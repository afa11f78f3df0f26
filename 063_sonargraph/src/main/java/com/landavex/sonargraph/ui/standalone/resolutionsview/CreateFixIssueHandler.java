/*
 * Creates a fix resolution for the issues tied to the current selection. The inherited execute
 * passes the workbench provider, issue provider, view context and selected elements to apply.
 * apply gathers the resolvable issues and shows a ResolutionDialog; only when the user confirms
 * with OK does it build a CreateFixIssueCommand and run it through the UserInterfaceAdapter. The
 * command then calls back into the anonymous interaction: collect copies the dialog's values,
 * consumeMatchedIssuesInfo reports extra matches, and processCreateFixIssueResult passes the
 * outcome to the adapter.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.resolution.CreateFixIssueCommand;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.jface.window.Window;

public final class CreateFixIssueHandler extends CreateIssueResolutionHandler
{
    /**
     * Supplies the word the base class puts in menu labels, so a single selected issue is labelled
     * "Fix Issue...".
     */
    @Override
    protected String getKind()
    {
        return "Fix";
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_FIX_ISSUE_RESOLUTION;
    }

    @Override
    protected void apply(final ISoftwareSystemProvider provider, final IIssueProvider issueProvider, final IContext context,
            final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert issueProvider != null : "Parameter 'issueProvider' of method 'apply' must not be null";
        assert context != null : "Parameter 'context' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        // internalCanExecute already asked the issue provider whether such issues exist for this
        // selection, which is why an empty list here breaks the assertion below.
        final List<Issue> resolvableIssues = issueProvider.getAssociatedResolvableIssues(context, elements);
        assert resolvableIssues != null && !resolvableIssues.isEmpty() : "'resolvableIssues' of method 'apply' must not be empty";

        // The title follows the count: one issue gives "Fix Issue", three give "Fix Issues". The
        // dialog opens in create mode with MEDIUM priority preselected and the assignee field
        // shown, and it lists every resolvable issue for the user to choose from.
        final ResolutionDialog dialog = new ResolutionDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                resolvableIssues.size() == 1 ? "Fix Issue" : "Fix Issues", null, null, "", Priority.MEDIUM, "", ResolutionDialog.Mode.CREATE,
                ResolutionDialog.AssigneeMode.SHOW, resolvableIssues);

        // Any other result, such as a cancel, creates no command and leaves the model untouched.
        if (dialog.open() == Window.OK)
        {
            final Command cmd = new CreateFixIssueCommand(provider, new CreateFixIssueCommand.ICreateFixIssueInteraction()
            {
                @Override
                public boolean collect(final CreateFixIssueCommand.CreateFixIssueData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";

                    // The values are read from the dialog after it has closed. Only the issues the
                    // user left selected reach the command, together with the description,
                    // assignee and priority entered.
                    data.setIssues(dialog.getSelectedIssues());
                    data.setComment(dialog.getDescription());
                    data.setAssignee(dialog.getAssignee());
                    data.setPriority(dialog.getPriority());
                    // Always returns true, because the user has already confirmed in the dialog.
                    return true;
                }

                @Override
                public void consumeMatchedIssuesInfo(final List<Issue> matched)
                {
                    assert matched != null : "Parameter 'matched' of method 'consumeMatchedIssuesInfo' must not be null";
                    // Passes the count of issues the user kept selected. A notice appears
                    // only when matching resolved more than that count.
                    handleMatchedIssuesInfo(dialog.getSelectedIssues().size(), matched);
                }

                @Override
                public void processCreateFixIssueResult(final OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processCreateFixIssueResult' must not be null";
                    UserInterfaceAdapter.getInstance().process(result);
                }
            });
            // The command runs only after an OK. collect and the other callbacks are invoked by
            // the command, not by this handler.
            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }
}
