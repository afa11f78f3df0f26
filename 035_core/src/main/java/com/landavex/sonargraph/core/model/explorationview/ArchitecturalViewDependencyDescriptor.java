/*
 * Describes a dependency between two named endpoints in an architectural view. It records whether
 * each end is aggregated, and can also hold a count of parser dependencies. The count holds
 * NOT_CALCULATED until it is set, and copy always resets it to that value.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.dependenciesview.DependencyDescriptor;

public final class ArchitecturalViewDependencyDescriptor extends DependencyDescriptor
{
    /**
     * Sentinel meaning the count is unknown; the constructor and setter accept it or any
     * non-negative value.
     */
    public static final int NOT_CALCULATED = -1;

    private final boolean m_isFromAggregated;
    private final boolean m_isToAggregated;
    private int m_numberOfParserDependencies;

    public ArchitecturalViewDependencyDescriptor(String from, boolean isFromAggregated, String to, boolean isToAggregated, int numberOfParserDependencies)
    {
        super(from, to);
        assert numberOfParserDependencies >= NOT_CALCULATED : "'numberOfParserDependencies' must be greather or equal than " + NOT_CALCULATED;

        m_numberOfParserDependencies = numberOfParserDependencies;
        m_isFromAggregated = isFromAggregated;
        m_isToAggregated = isToAggregated;
    }

    public ArchitecturalViewDependencyDescriptor copy()
    {
        // Keeps the endpoints and aggregation flags but not the count.
        return new ArchitecturalViewDependencyDescriptor(getFrom(), m_isFromAggregated, getTo(), m_isToAggregated, NOT_CALCULATED);
    }

    public boolean isFromAggregated()
    {
        return m_isFromAggregated;
    }

    public boolean isToAggregated()
    {
        return m_isToAggregated;
    }

    public int getNumberOfParserDependencies()
    {
        return m_numberOfParserDependencies;
    }

    public void setNumberOfParserDependencies(int numberOfParserDependencies)
    {
        assert numberOfParserDependencies >= NOT_CALCULATED : "'numberOfParserDependencies' must be greather or equal than " + NOT_CALCULATED;
        m_numberOfParserDependencies = numberOfParserDependencies;
    }

    @Override
    public String toString()
    {
        // Example: from 'A' to 'B' with count 3 gives 'A -> B [3]'; with NOT_CALCULATED it gives
        // 'A -> B'.
        return getFrom() + " -> " + getTo() + (m_numberOfParserDependencies == NOT_CALCULATED ? "" : " [" + m_numberOfParserDependencies + "]");
    }

}
