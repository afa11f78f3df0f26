/*
 * Immutable pair of a coupled source file and its coupling weight, produced as query results by
 * the temporal coupling model.
 */
package com.landavex.sonargraph.core.model.path.scm;

import com.landavex.sonargraph.core.model.path.SourceFile;

public final class TemporalCouplingLink
{
    private final SourceFile m_source;
    private final int m_weight;

    public TemporalCouplingLink(SourceFile _source, int _weight)
    {
        assert _source != null : "Parameter 'source' of method 'TemporalCouplingLink' must not be null";
        m_source = _source;
        // Stored as given; the model sorts results on this value in descending order.
        m_weight = _weight;
    }

    public SourceFile getSource()
    {
        return m_source;
    }

    public int getWeight()
    {
        return m_weight;
    }

    @Override
    public String toString()
    {
        return m_source.getName() + " (" + m_weight + ')';
    }
}
