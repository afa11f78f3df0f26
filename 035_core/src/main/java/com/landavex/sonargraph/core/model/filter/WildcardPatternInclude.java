/*
 * Wildcard pattern that Filter.include treats as an inclusion: once any include pattern exists, a
 * name must match one of them to pass. Apart from that it only supplies its type and display
 * texts.
 */
package com.landavex.sonargraph.core.model.filter;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class WildcardPatternInclude extends WildcardPattern
{
    public WildcardPatternInclude(NamedElement parent)
    {
        super(parent);
    }

    public WildcardPatternInclude(NamedElement parent, String name)
    {
        super(parent, name);
    }

    @Override
    public PatternType getType()
    {
        return PatternType.INCLUDE;
    }

    @Override
    public String getImageResourceName()
    {
        return "Include";
    }

    @Override
    public final String getPresentationKind()
    {
        return "Include Pattern";
    }

    @Override
    public String getDescription()
    {
        return "Include Pattern";
    }
}
