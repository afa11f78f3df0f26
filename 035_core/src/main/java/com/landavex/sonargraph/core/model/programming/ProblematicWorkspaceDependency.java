/*
 * Dependency issue for a workspace dependency marked as problematic, always reporting the same
 * issue id; both constructors leave all state to the base class.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;

public final class ProblematicWorkspaceDependency extends CoreDependencyIssue
{
    public ProblematicWorkspaceDependency()
    {
    }

    public ProblematicWorkspaceDependency(Dependency dependency, String description)
    {
        super(dependency, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.WORKSPACE_DEPENDENCY_PROBLEMATIC;
    }
}
