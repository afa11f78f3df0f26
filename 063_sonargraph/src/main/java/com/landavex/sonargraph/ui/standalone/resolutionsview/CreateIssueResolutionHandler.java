/*
 * Shared base for handlers that turn a selection of elements into an issue resolution.
 * internalCanExecute decides whether the command applies, and the context menu contributor
 * supplies its label. execute looks up the software system provider and its IIssueProvider
 * extension, then delegates to apply, which subclasses override to show their dialog and run a
 * command. Subclasses supply only the kind word used in labels, and they call
 * handleMatchedIssuesInfo from their command callbacks to warn when matching resolved more issues
 * than the user picked.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ISingleIssueProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.SelectionBasedCommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;

public abstract class CreateIssueResolutionHandler extends SelectionBasedCommandHandler
{
    /**
     * Returns the word, such as "Fix" or "Ignore", that begins each specific menu label.
     */
    protected abstract String getKind();

    /**
     * Builds a specific label only when exactly one element is selected; a multi-selection or an
     * element of another type falls back to defaultLabel.
     */
    private String getLabel(final List<Element> selection, final String defaultLabel)
    {
        assert selection != null : "Parameter 'selection' of method 'getLabel' must not be null";
        assert defaultLabel != null : "Parameter 'defaultLabel' of method 'getLabel' must not be null";
        if (selection.size() == 1)
        {
            final Element selected = selection.get(0);
            // A single-issue provider is checked first. If its issue is null, the else-if is
            // skipped, so the default label is used even when the element is also an Issue.
            if (selected instanceof ISingleIssueProvider)
            {
                final Issue issue = ((ISingleIssueProvider) selected).getAssociatedIssue();
                if (issue != null)
                {
                    // Joins the kind, a space, the issue's presentation name and an ellipsis.
                    return getKind() + " " + issue.getPresentationName(true) + "...";
                }
            }
            else if (selected instanceof Issue)
            {
                // A bare Issue gets the generic text, for example "Ignore Issue..." in the ignore
                // handler.
                return getKind() + " Issue...";
            }
        }
        return defaultLabel;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> selection, final String defaultLabel)
            {
                return CreateIssueResolutionHandler.this.getLabel(selection, defaultLabel);
            }

            @Override
            public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> currentSelection)
            {
                // Whether the entry appears never depends on the selection; availability is
                // decided separately in internalCanExecute.
                return true;
            }
        };
    }

    @Override
    public final boolean internalCanExecute(final IEclipseContext eclipseContext, final MMenuItem menuItem,
            final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'internalCanExecute' must not be null";
        // A non-empty selection is not enough. The workbench must also report the listed states
        // for an opened software system and a modifiable virtual model before the provider's
        // software system is queried on the next line.
        if (!selection.isEmpty()
                && WorkbenchRegistry.getInstance().hasState(
                        new WorkbenchState[]
                        { WorkbenchState.SOFTWARE_SYSTEM_OPENED, WorkbenchState.VIRTUAL_MODEL_IS_MODIFIABLE }))
        {
            final IIssueProvider issueProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IIssueProvider.class);
            // The answer comes from the same issue provider whose getAssociatedResolvableIssues
            // the subclasses call in apply. That is why they can assert a non-empty list there.
            return issueProvider.associatedResolvableIssuesExist(selection.getWorkbenchView().getContext(), selection.getElements());
        }
        return false;
    }

    /**
     * The default only checks the preconditions and does nothing else; the concrete handlers
     * override it with their dialog and command logic.
     */
    protected void apply(final ISoftwareSystemProvider provider, final IIssueProvider issueProvider, final IContext context,
            final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert issueProvider != null : "Parameter 'issueProvider' of method 'apply' must not be null";
        assert context != null : "Parameter 'context' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";
    }

    @Execute
    public final void execute(@Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert !selection.isEmpty() : "selection is empty";

        // The provider and the issue provider are looked up on every execution instead of being
        // stored, so they belong to whatever system is open at that moment.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final IIssueProvider issueProvider = provider.getSoftwareSystem().getExtension(IIssueProvider.class);
        apply(provider, issueProvider, selection.getWorkbenchView().getContext(), selection.getElements());
    }

    /**
     * selected is the number of issues the user kept chosen in the dialog; matched is the list the
     * command reports as resolved.
     */
    protected final void handleMatchedIssuesInfo(final int selected, final List<Issue> matched)
    {
        assert matched != null : "Parameter 'matched' of method 'handleMatchedIssuesInfo' must not be null";
        // With 2 selected and 3 matched, the notice is shown. With 3 selected and 3 matched, or
        // with an empty matched list, nothing is shown.
        if (selected < matched.size())
        {
            final StringBuilder builder = new StringBuilder();
            for (final Issue next : matched)
            {
                final String nextDescription = next.getDescription();
                // Each line reads issue name, colon, affected element name, with the description
                // added in parentheses only when it is non-empty.
                builder.append(next.getName()).append(": ").append(next.getAffectedElement().getName());
                if (nextDescription != null && !nextDescription.isEmpty())
                {
                    builder.append(" (").append(nextDescription).append(")");
                }
                builder.append("\n");
            }

            // The explanation with both counts and the issue listing are passed to the adapter's
            // information call as two separate strings.
            UserInterfaceAdapter.getInstance().information(
                    "Due to the generated matching criteria more than the selected\n" + "issues have been resolved (" + selected
                            + " selected and " + matched.size() + " matched).\n\n" + "Matched issues:", builder.toString());
        }
    }
}
