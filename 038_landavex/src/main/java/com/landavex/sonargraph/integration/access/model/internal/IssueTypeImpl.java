/*
 * Describes a kind of issue by its category, provider and default severity, all fixed at
 * construction and read through plain getters.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IIssueCategory;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.Severity;

public final class IssueTypeImpl extends ElementImpl implements IIssueType
{
    private final IIssueCategory m_category;
    private final IIssueProvider m_provider;
    private final Severity m_severity;

    public IssueTypeImpl(final String name, final String presentationName, final IIssueCategory category, final IIssueProvider provider,
            final Severity severity)
    {
        super(name, presentationName);
        // Category and severity are required; the provider below is not checked.
        assert category != null : "Parameter 'category' of method 'IssueTypeImpl' must not be null";
        assert severity != null : "Parameter 'severity' of method 'IssueTypeImpl' must not be null";
        m_category = category;
        // May be null. IssueImpl reads this provider as the fallback when an issue is built
        // without a provider of its own.
        m_provider = provider;
        m_severity = severity;
    }

    @Override
    public IIssueCategory getCategory()
    {
        return m_category;
    }

    @Override
    public IIssueProvider getProvider()
    {
        return m_provider;
    }

    @Override
    public Severity getSeverity()
    {
        return m_severity;
    }
}
