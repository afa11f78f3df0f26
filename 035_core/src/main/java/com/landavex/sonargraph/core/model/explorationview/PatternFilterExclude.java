/*
 * Exclude variant of a pattern filter: it supplies only the image name "Exclude", the kind and
 * description "Exclude Pattern", and the copy methods. Both copyOf methods rebuild the filter from
 * its getters under a new parent. They then carry over the matching count, which the constructor
 * does not take.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PatternFilterExclude extends ArchitecturalViewFilter
{
    public PatternFilterExclude(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong,
            String[] params, boolean isManual)
    {
        super(parent, retriever, originalPattern, pattern, isStrong, params, isManual);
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
        final PatternFilterExclude copy = new PatternFilterExclude(parent, getRetriever(), getOriginalPattern(), getPattern(), isStrong(), getParams(),
                isManual());
        // Without this call, the copy would not carry the original's matching count.
        copy.setMatchingCount(getMatchingCount());
        return copy;
    }

    /**
     * Same as copyOf(parent), except the manual flag comes from the argument instead of from this
     * filter.
     */
    public PatternFilterExclude copyOf(NamedElement parent, boolean isManual)
    {
        final PatternFilterExclude copy = new PatternFilterExclude(parent, getRetriever(), getOriginalPattern(), getPattern(), isStrong(), getParams(),
                isManual);
        copy.setMatchingCount(getMatchingCount());
        return copy;
    }
}
