/*
 * Abstract dependency issue with a description that adds no state of its own; both constructors
 * only pass their arguments up to DependencyIssueWithDescription.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssueWithDescription;

public abstract class DynamicDependencyIssue extends DependencyIssueWithDescription
{
    public DynamicDependencyIssue()
    {
        super();
    }

    public DynamicDependencyIssue(final Dependency targetObject, final String description)
    {
        super(targetObject, description);
    }
}
