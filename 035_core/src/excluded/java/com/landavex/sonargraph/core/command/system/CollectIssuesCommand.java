/*
 * Collects the not-ignored issues of one selected named element by asking the system's
 * IssueController, so the base class's getElements returns them after execution. The selected
 * element must be a NamedElement; the assertion rejects null or any other type when assertions are
 * enabled.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.CollectElementsCommand.CollectInteraction;
import com.landavex.sonargraph.core.controllerinterface.system.IssueController;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class CollectIssuesCommand extends CollectElementsCommand<Issue>
{
    private List<Issue> issues;

    public CollectIssuesCommand(final CollectInteraction interaction, final ISoftwareSystemProvider provider)
    {
        super(interaction, provider);
    }

    @Override
    protected List<Issue> collect(final Element element)
    {
        assert element != null && element instanceof NamedElement : "Unexpected class in method 'collect': " + element;
        // The cast relies on the assertion above; with assertions disabled, a selected element
        // that is not a NamedElement throws ClassCastException here.
        issues = getSystemProvider().getSoftwareSystem().getExtension(IssueController.class).getNotIgnoredIssuesForElement((NamedElement) element);
        return issues;
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.COLLECT_ISSUES_COMMAND;
    }
}
