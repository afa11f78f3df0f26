/*
 * Creates an ignore resolution for the issues tied to the current selection, following the same
 * path as the fix handler but with fewer fields. apply collects the resolvable issues and shows a
 * ResolutionDialog with the assignee hidden. Only on OK does it build a CreateIgnoreIssueCommand
 * and run it through the UserInterfaceAdapter. The command's interaction reads the issues and
 * comment from the dialog, warns when matching resolved more than the selection, and passes the
 * OperationResult to the adapter.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.resolution.CreateIgnoreIssueCommand;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.List;

import org.eclipse.jface.window.Window;

public final class CreateIgnoreIssueHandler extends CreateIssueResolutionHandler
{
    /**
     * This is the word used in the inherited menu labels; a single selected issue, for example, is
     * labelled "Ignore Issue...".
     */
    @Override
    protected String getKind()
    {
        return "Ignore";
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.CREATE_IGNORE_ISSUE_RESOLUTION;
    }

    @Override
    protected void apply(final ISoftwareSystemProvider provider, final IIssueProvider issueProvider, final IContext context,
            final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert issueProvider != null : "Parameter 'issueProvider' of method 'apply' must not be null";
        assert context != null : "Parameter 'context' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        // Relies on internalCanExecute having confirmed that resolvable issues exist, so the list
        // asserted below is expected to be non-empty.
        final List<Issue> resolvableIssues = issueProvider.getAssociatedResolvableIssues(context, elements);
        assert resolvableIssues != null && !resolvableIssues.isEmpty() : "'resolvableIssues' of method 'apply' must not be empty";

        // Where the fix handler passes an empty string and Priority.MEDIUM, this call passes null,
        // and the assignee field is hidden, because collect below reads neither an assignee nor a
        // priority.
        final ResolutionDialog dialog = new ResolutionDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(),
                resolvableIssues.size() == 1 ? "Ignore Issue" : "Ignore Issues", null, null, null, null, "", ResolutionDialog.Mode.CREATE,
                ResolutionDialog.AssigneeMode.HIDE, resolvableIssues);

        if (dialog.open() == Window.OK)
        {
            final Command cmd = new CreateIgnoreIssueCommand(provider, new CreateIgnoreIssueCommand.ICreateIgnoreIssueInteraction()
            {
                @Override
                public boolean collect(final CreateIgnoreIssueCommand.CreateIngnoreIssueData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";

                    // Only the selected issues and the description are copied; the data gets no
                    // assignee or priority.
                    data.setIssues(dialog.getSelectedIssues());
                    data.setComment(dialog.getDescription());
                    return true;
                }

                @Override
                public void consumeMatchedIssuesInfo(final List<Issue> matched)
                {
                    // Compares how many issues are still selected in the dialog with the list that
                    // matching resolved; a notice appears only when more issues matched.
                    handleMatchedIssuesInfo(dialog.getSelectedIssues().size(), matched);
                }

                @Override
                public void processCreateIgnoreIssueResult(final OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processCreateIgnoreIssueResult' must not be null";
                    UserInterfaceAdapter.getInstance().process(result);
                }
            });
            // Runs only after the dialog returned OK; the interaction callbacks above are called
            // from inside the command.
            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }
}
