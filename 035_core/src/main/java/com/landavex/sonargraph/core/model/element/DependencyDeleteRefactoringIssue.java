/*
 * Generated delete-refactoring issue on a dependency that keeps its own description text and
 * always reports the core provider and the DELETE_REFACTORING id.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;

public final class DependencyDeleteRefactoringIssue extends GeneratedDependencyIssue
{
    private final String m_description;

    public DependencyDeleteRefactoringIssue(Dependency dependency, String descriptor, String description)
    {
        super(dependency, descriptor);
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'DependencyDeleteRefactoringIssue' must not be empty";
        // Interning lets equal description strings share one instance across many issues. The
        // assertion above guards against empty text only when assertions are enabled.
        m_description = description.intern();
    }

    @Override
    public IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.DELETE_REFACTORING;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }
}
