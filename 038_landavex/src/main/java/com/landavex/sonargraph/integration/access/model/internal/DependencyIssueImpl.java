/*
 * Issue on a dependency between two required named elements. It keeps both ends as fields and also
 * registers both as affected elements through IssueImpl, so callers see them through getFrom and
 * getTo and in the affected list.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IDependencyIssue;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class DependencyIssueImpl extends IssueImpl implements IDependencyIssue
{
    private final INamedElement m_from;
    private final INamedElement m_to;

    public DependencyIssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final int line, final int column, final INamedElement from,
            final INamedElement to)
    {
        // Unlike the cycle group and duplicate block issues, line and column here come from the
        // caller.
        super(name, presentationName, description, issueType, issueProvider, severity, line, column);
        assert from != null : "Parameter 'from' of method 'DependencyIssueImpl' must not be null";
        assert to != null : "Parameter 'to' of method 'DependencyIssueImpl' must not be null";
        m_from = from;
        m_to = to;
        // The from end is registered before the to end, so the affected list gets them in that
        // order; if from and to are the same element, that element is passed twice.
        addAffectedNamedElement(from);
        addAffectedNamedElement(to);
    }

    @Override
    public INamedElement getFrom()
    {
        return m_from;
    }

    @Override
    public INamedElement getTo()
    {
        return m_to;
    }
}
