/*
 * Cycle group issue built from the common issue fields plus a required scope element and a count
 * of parser dependencies to remove. All of its own state is final and set in the constructor.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.ICycleGroupIssue;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class CycleGroupIssueImpl extends NamedElementIssueImpl implements ICycleGroupIssue
{
    private final INamedElement m_scope;
    private final int m_parserDependenciesToRemove;

    public CycleGroupIssueImpl(final String name, final String presentationName, final String description, final IIssueType issueType,
            final IIssueProvider issueProvider, final Severity severity, final INamedElement scope, final int parserDependenciesToRemove)
    {
        // The constructor takes no line or column, so it passes -1 for both.
        super(name, presentationName, description, issueType, issueProvider, severity, -1, -1);
        assert scope != null : "Parameter 'scope' of method 'CycleGroupIssueImpl' must not be null";
        // Unlike DependencyIssueImpl, this constructor does not add the scope to the affected
        // named elements.
        m_scope = scope;
        // The count is stored as given, with no range check.
        m_parserDependenciesToRemove = parserDependenciesToRemove;
    }

    @Override
    public INamedElement getScope()
    {
        return m_scope;
    }

    @Override
    public int getParserDependenciesToRemove()
    {
        return m_parserDependenciesToRemove;
    }
}
