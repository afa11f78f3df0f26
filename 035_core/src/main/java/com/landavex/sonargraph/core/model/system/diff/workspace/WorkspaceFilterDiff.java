/*
 * Filter diff for workspace filters. It only binds the current type to WorkspaceFilter and
 * inherits naming, the UNMODIFIED change and the image name from AbstractFilterDiff.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;

public final class WorkspaceFilterDiff extends AbstractFilterDiff<WorkspaceFilter>
{
    public WorkspaceFilterDiff(final NamedElement parent, final com.landavex.sonargraph.integration.access.model.IFilter baseline,
            final WorkspaceFilter currentWorkspaceFilter)
    {
        super(parent, baseline, currentWorkspaceFilter);
    }
}
