/*
 * Core dependency issue with the fixed id DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT, built either
 * empty or from a dependency and a description; the provider comes from CoreDependencyIssue.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;

public final class DependencyToExcludedInternalComponent extends CoreDependencyIssue
{
    public DependencyToExcludedInternalComponent()
    {
    }

    public DependencyToExcludedInternalComponent(Dependency element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.DEPENDENCY_TO_EXCLUDED_INTERNAL_COMPONENT;
    }
}
