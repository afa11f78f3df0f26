/*
 * Marks a dependency as an invalid workspace dependency. The base class keeps the dependency and
 * its description, and only the issue id is fixed here.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;

public final class InvalidWorkspaceDependencyIssue extends CoreDependencyIssue
{
    public InvalidWorkspaceDependencyIssue()
    {
        super();
    }

    public InvalidWorkspaceDependencyIssue(Dependency dependency, String description)
    {
        super(dependency, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.WORKSPACE_DEPENDENCY_INVALID;
    }
}
