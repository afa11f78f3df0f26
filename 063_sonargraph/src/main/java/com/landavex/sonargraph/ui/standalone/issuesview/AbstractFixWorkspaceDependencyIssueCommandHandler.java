/*
 * Provides the shared base for issue-view command handlers that fix one issue type, where that
 * type is fixed by the class object passed to the constructor. canExecute enables the command only
 * when every selected element is an instance of that class. createInteraction builds the same list
 * again and wraps it in an interaction: the command reads the issues through collect and hands its
 * result back through process. The context menu entry shows the fixed label in the first menu
 * group. Subclasses must call createInteraction only after canExecute has passed, because it
 * asserts that the list is not empty.
 */
package com.landavex.sonargraph.ui.standalone.issuesview;

import com.landavex.sonargraph.core.command.system.workspace.IFixWorkspaceDependencyIssueInteraction;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

abstract class AbstractFixWorkspaceDependencyIssueCommandHandler<T extends Issue> extends CommandHandlerWithCorrespondingCommand
{
    private final String m_menuLabel;
    /**
     * Runtime class used to test selected elements, since the type parameter T is erased and
     * cannot be checked with instanceof.
     */
    private final Class<T> m_issueClazz;

    public AbstractFixWorkspaceDependencyIssueCommandHandler(final String menuLabel, final Class<T> clazz)
    {
        assert menuLabel != null && menuLabel.length() > 0 : "Parameter 'menuLabel' of method 'AbstractFixWorkspaceDependencyIssueCommandHandler' must not be empty";
        assert clazz != null : "Parameter 'clazz' of method 'AbstractFixWorkspaceDependencyIssueCommandHandler' must not be null";

        m_menuLabel = menuLabel;
        m_issueClazz = clazz;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        // The label ignores the view, the selection and the default label, so the entry always
        // reads the same text.
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                return m_menuLabel;
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return SpecialMenuGroup.FIRST;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named(IServiceConstants.ACTIVE_SELECTION) final WorkbenchViewSelection selection)
    {
        return !getIssuesFromSelection(selection).isEmpty();
    }

    /**
     * The check is all-or-nothing. For a selection [issue of T, other element], the loop adds the
     * first element and then returns an empty list at the second. A null or empty selection also
     * gives an empty list, so canExecute disables the command.
     */
    private final List<T> getIssuesFromSelection(final WorkbenchViewSelection selection)
    {
        final List<T> issues = new ArrayList<>();
        if (selection == null || selection.getElements().isEmpty())
        {
            return issues;
        }

        for (final Element next : selection.getElements())
        {
            if (m_issueClazz.isAssignableFrom(next.getClass()))
            {
                // This unchecked cast cannot fail, because isAssignableFrom on the runtime class
                // of the element has just confirmed the type.
                issues.add((T) next);
            }
            else
            {
                // A single foreign element drops any issues already gathered.
                return Collections.emptyList();
            }
        }
        return issues;
    }

    protected final IFixWorkspaceDependencyIssueInteraction<T> createInteraction(final WorkbenchViewSelection selection)
    {
        // The list is taken once, here; the interaction keeps this snapshot, so later selection
        // changes do not reach the command.
        final List<T> issues = getIssuesFromSelection(selection);
        assert issues != null && issues.isEmpty() == false : "Issues must not be null or empty!";

        return new IFixWorkspaceDependencyIssueInteraction<T>()
        {
            @Override
            public boolean collect(final InteractionData<T> data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";

                data.setIssues(issues);
                // Returning true always lets the command go on; this interaction never cancels it.
                return true;
            }

            @Override
            public void process(final OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'process' must not be null";

                // Results are passed to the shared user interface adapter, which decides how to
                // present them.
                UserInterfaceAdapter.getInstance().process(result);
            }
        };
    }
}
