/*
 * Defines the exclude form of a counting pattern filter. It passes every constructor argument
 * unchanged to the counting base and supplies fixed icon, kind and description strings. copyOf
 * builds a new filter under another parent from this filter's retriever, both patterns, strength
 * flag and params, then carries the current match count over to the copy.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PatternFilterExclude extends PatternFilterWithMatchingCounter
{
    public PatternFilterExclude(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong, String[] params)
    {
        super(parent, retriever, originalPattern, pattern, isStrong, params);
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

    public PatternFilterExclude copyOf(NamedElement parent)
    {
        PatternFilterExclude copy = new PatternFilterExclude(parent, getRetriever(), getOriginalPattern(), getPattern(), isStrong(), getParams());
        // Without this step the copy would start again at 0 instead of keeping the matches counted
        // so far.
        copy.setMatchingCount(getMatchingCount());

        return copy;
    }
}
