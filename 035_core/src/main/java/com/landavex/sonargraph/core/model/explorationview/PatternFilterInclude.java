/*
 * Include variant of a pattern filter: it supplies only the image name "Include", the kind and
 * description "Include Pattern", and the copy methods. Both copyOf methods rebuild the filter from
 * its getters under a new parent. They then carry over the matching count, which the constructor
 * does not take.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PatternFilterInclude extends ArchitecturalViewFilter
{
    public PatternFilterInclude(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong,
            String[] params, boolean isManual)
    {
        super(parent, retriever, originalPattern, pattern, isStrong, params, isManual);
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
        final PatternFilterInclude copy = new PatternFilterInclude(parent, getRetriever(), getOriginalPattern(), getPattern(), isStrong(), getParams(),
                isManual());
        // Without this call, the copy would not carry the original's matching count.
        copy.setMatchingCount(getMatchingCount());
        return copy;
    }

    /**
     * Same as copyOf(parent), except the manual flag comes from the argument instead of from this
     * filter.
     */
    public PatternFilterInclude copyOf(NamedElement parent, boolean isManual)
    {
        final PatternFilterInclude copy = new PatternFilterInclude(parent, getRetriever(), getOriginalPattern(), getPattern(), isStrong(), getParams(),
                isManual);
        copy.setMatchingCount(getMatchingCount());
        return copy;
    }
}
