/*
 * Adds a manual flag to a pattern filter and combines it with the original pattern and the current
 * match count to build the filter's display text.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.PatternFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArchitecturalViewFilter extends PatternFilter
{
    //Marker appended to the presentation of manual filters
    public final static String MANUAL = "[+/-]";

    /**
     * Can change after construction through setIsManual, so toString can return different text for
     * the same filter.
     */
    private boolean m_isManual;

    public ArchitecturalViewFilter(NamedElement parent, IAssignableAttributeRetriever retriever, String originalPattern, String pattern, boolean isStrong, String[] params, boolean isManual)
    {
        super(parent, retriever, originalPattern, pattern, isStrong, params, -1);
        m_isManual = isManual;
    }

    public final void setIsManual(boolean isManual)
    {
        m_isManual = isManual;
    }

    public final boolean isManual()
    {
        return m_isManual;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(getOriginalPattern()).append(" (").append(getMatchingCount()).append(")");
        if (isManual())
        {
            builder.append(" ").append(MANUAL);
        }

        return builder.toString();
    }
}
