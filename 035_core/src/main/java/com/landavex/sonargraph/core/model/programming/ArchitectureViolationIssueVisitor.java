/*
 * Walks issues and records whether any architecture violation from the given provider is
 * unresolved or resolved only on a generated issue. Visiting stops at the first such issue, and
 * isViolation reports the outcome afterwards.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;

final class ArchitectureViolationIssueVisitor implements IVirtualModel.IIssueVisitor
{
    /**
     * Null makes issues from every provider count.
     */
    private final IProviderId m_provider;
    /**
     * Never cleared, so one visitor serves a single scan.
     */
    private boolean m_isViolation;

    ArchitectureViolationIssueVisitor(IProviderId provider)
    {
        m_provider = provider;
    }

    @Override
    public boolean visit(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'visit' must not be null";

        if (issue.getId().getCategory() == IssueCategory.ARCHITECTURE_VIOLATION)
        {
            if (m_provider == null || m_provider.equals(issue.getProvider()))
            {
                final IResolution nextResolution = issue.getResolution();
                if (nextResolution == null || nextResolution.isBasedOnGeneratedIssue())
                {
                    m_isViolation = true;
                    // Returning false stops the walk, because one violation settles the answer.
                    return false;
                }
            }
        }
        return true;
    }

    boolean isViolation()
    {
        return m_isViolation;
    }
}
