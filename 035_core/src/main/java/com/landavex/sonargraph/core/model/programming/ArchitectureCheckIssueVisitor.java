/*
 * Issue visitor that stops at the first non-ignored issue in the chosen architecture category,
 * violation or deprecation, optionally restricted to one provider, and records the hit for
 * hasIssue. Create it, pass it through the issue visit, then read hasIssue.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;

final class ArchitectureCheckIssueVisitor implements IVirtualModel.IIssueVisitor
{
    enum Type
    {
        VIOLATION(IssueCategory.ARCHITECTURE_VIOLATION),
        DEPRECATION(IssueCategory.ARCHITECTURE_DEPRECATION);

        private final IssueCategory m_category;

        Type(IssueCategory category)
        {
            assert category != null : "Parameter 'category' of method 'Type' must not be null";
            m_category = category;
        }

        IssueCategory getCategory()
        {
            return m_category;
        }
    }

    private final Type m_type;
    private final IProviderId m_provider;
    private boolean m_hasIssue;

    ArchitectureCheckIssueVisitor(Type type, IProviderId provider)
    {
        assert type != null : "Parameter 'type' of method 'ArchitectureCheckIssueVisitor' must not be null";
        m_type = type;
        // A null provider lets issues from any provider match.
        m_provider = provider;
    }

    @Override
    public boolean visit(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'visit' must not be null";
        boolean continueVisit = true;
        // All three checks must hold: the category is equal, the provider is unrestricted or
        // equal, and the issue is not ignored.
        if (m_type.getCategory().equals(issue.getId().getCategory()) && (m_provider == null || m_provider.equals(issue.getProvider())) && !issue.isIgnored())
        {
            m_hasIssue = true;
            // Sets continueVisit to false because one match already settles hasIssue and the flag
            // is never cleared.
            continueVisit = false;
        }
        return continueVisit;
    }

    boolean hasIssue()
    {
        return m_hasIssue;
    }
}
