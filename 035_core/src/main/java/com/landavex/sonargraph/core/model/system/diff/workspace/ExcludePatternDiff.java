/*
 * Diff of an exclude wildcard pattern. It inherits all comparison logic from PatternDiff and only
 * supplies the image resource name "Exclude", which PatternDiff.getType also returns as the
 * pattern's type label.
 */
package com.landavex.sonargraph.core.model.system.diff.workspace;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IWildcardPattern;

public class ExcludePatternDiff extends PatternDiff<WildcardPatternExclude>
{
    public ExcludePatternDiff(final NamedElement parent, final IWildcardPattern baseline, final WildcardPatternExclude current,
            final IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    @Override
    public String getImageResourceName()
    {
        return "Exclude";
    }
}
