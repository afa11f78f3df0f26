/*
 * Defines the include form of a counting pattern filter. It passes every constructor argument
 * unchanged to the counting base and only adds fixed presentation strings. copyOf rebuilds this
 * filter under a new parent from its retriever, patterns, strength flag and params, then restores
 * the match count on the copy.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PatternFilterInclude extends PatternFilterWithMatchingCounter
{
    public PatternFilterInclude(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong, String[] params)
    {
        super(parent, retriever, originalPattern, pattern, isStrong, params);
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

    public PatternFilterInclude copyOf(NamedElement parent)
    {
        PatternFilterInclude copy = new PatternFilterInclude(parent, getRetriever(), getOriginalPattern(), getPattern(), isStrong(), getParams());
        // The constructor does not take a count, so the copy would otherwise report 0 matches.
        copy.setMatchingCount(getMatchingCount());

        return copy;
    }
}
