/*
 * Abstract base for workspace profile pattern wizards that adds no behaviour of its own to
 * FilterPatternWizard. It passes on either a pattern type and filter for creating a pattern, or an
 * existing wildcard pattern for editing it.
 */
package com.landavex.sonargraph.ui.standalone.workspaceprofile;

import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.ui.standalone.workspaceview.FilterPatternWizard;

public abstract class WorkspaceProfilePatternWizard extends FilterPatternWizard
{
    public WorkspaceProfilePatternWizard(final PatternType type, final Filter filter)
    {
        super(type, filter);
    }

    public WorkspaceProfilePatternWizard(final WildcardPattern patternToBeEdited)
    {
        super(patternToBeEdited);
    }
}
