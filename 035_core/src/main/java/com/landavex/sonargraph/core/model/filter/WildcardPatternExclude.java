/*
 * Wildcard pattern that Filter.include treats as an exclusion: a name matching it is rejected even
 * when an include pattern matched. Apart from that it only supplies its type and display texts.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class WildcardPatternExclude extends WildcardPattern
{
    public WildcardPatternExclude(NamedElement parent)
    {
        super(parent);
    }

    public WildcardPatternExclude(NamedElement parent, String name)
    {
        super(parent, name);
    }

    @Override
    public PatternType getType()
    {
        return PatternType.EXCLUDE;
    }

    @Override
    public String getImageResourceName()
    {
        return "Exclude";
    }

    @Override
    public final String getPresentationKind()
    {
        return "Exclude Pattern";
    }

    @Override
    public String getDescription()
    {
        return "Exclude Pattern";
    }
}
