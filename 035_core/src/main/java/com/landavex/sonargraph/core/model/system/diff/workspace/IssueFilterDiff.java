/*
 * Filter diff for issue filters. It only binds the current type to IssueFilter and inherits
 * naming, the UNMODIFIED change and the image name from AbstractFilterDiff.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.IssueFilter;

public final class IssueFilterDiff extends AbstractFilterDiff<IssueFilter>
{
    public IssueFilterDiff(final NamedElement parent, final com.landavex.sonargraph.integration.access.model.IFilter baseline,
            final IssueFilter current)
    {
        super(parent, baseline, current);
    }
}
