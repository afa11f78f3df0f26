/*
 * Presents a model issue to API callers, paired with the access object of the element it affects.
 * Every getter reads straight from the wrapped issue, except the affected element, which is fixed
 * at construction. The name and provider come from the issue's id.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IElementAccess;
import com.landavex.sonargraph.api.IIssueAccess;
import com.landavex.sonargraph.core.model.element.Issue;

/**
 * API object for an issue.
 * 
 */
public final class IssueAccess implements IIssueAccess
{
    private final Issue m_issue;
    private final IElementAccess m_affectedElement;

    public IssueAccess(final Issue issue, final IElementAccess affectedElement)
    {
        // Both arguments are required. toString reads the affected element's name, so with
        // assertions off a null element would fail only there, later.
        assert issue != null : "Parameter ' issue' of method 'IssueAccess' must not be null";
        assert affectedElement != null : "Parameter 'affectedElement' of method 'IssueAccess' must not be null";

        this.m_issue = issue;
        this.m_affectedElement = affectedElement;
    }

    @Override
    public String getKey()
    {
        return m_issue.getKey();
    }

    @Override
    public String getDescription()
    {
        return m_issue.getDescription();
    }

    @Override
    public int getLineNumber()
    {
        return m_issue.getLineNumber();
    }

    @Override
    public String getName()
    {
        return m_issue.getId().getStandardName();
    }

    @Override
    public String getProviderName()
    {
        return m_issue.getId().getProviderName();
    }

    @Override
    public boolean isIgnored()
    {
        return m_issue.isIgnored();
    }

    @Override
    public IElementAccess getAffectedElement()
    {
        return m_affectedElement;
    }

    @Override
    public String toString()
    {
        return getProviderName() + ":" + getName() + " '" + getDescription() + "' " + (isIgnored() ? "<ignored>" : "") + " (" + getLineNumber()
                + ") [" + getKey() + "] on element '" + getAffectedElement().getName() + "'";
    }
}
