/*
 * A dependency issue that always reports the id WORKSPACE_DEPENDENCY_PROBLEMATIC; both
 * constructors pass straight to CoreDependencyIssue, one empty and one taking the dependency and
 * its description.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Dependency;

public final class ProblematicWorkspaceDependencyIssue extends CoreDependencyIssue
{
    public ProblematicWorkspaceDependencyIssue()
    {
        super();
    }

    public ProblematicWorkspaceDependencyIssue(Dependency dependency, String description)
    {
        super(dependency, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.WORKSPACE_DEPENDENCY_PROBLEMATIC;
    }
}
