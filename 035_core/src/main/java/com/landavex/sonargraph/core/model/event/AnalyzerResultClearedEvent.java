/*
 * Analyzer event carrying a non-empty list of analyzers, copied at construction and exposed
 * read-only. contains checks whether an analyzer with a given ID is in the list.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyzerResultClearedEvent extends AnalyzerEvent
{
    private final List<Analyzer> m_analyzers;

    public AnalyzerResultClearedEvent(ISoftwareSystemProvider controller, List<Analyzer> analyzers)
    {
        super(controller);
        assert analyzers != null && !analyzers.isEmpty() : "Parameter 'analyzers' of method 'AnalyzerResultClearedEvent' must not be empty";
        // Copies the list so that later changes to the caller's list do not alter the event.
        m_analyzers = new ArrayList<>(analyzers);
    }

    public List<Analyzer> getAnalyzers()
    {
        return Collections.unmodifiableList(m_analyzers);
    }

    /**
     * Scans the list in order and returns true at the first analyzer whose getId() equals id, so
     * the cost grows with the list size.
     */
    public boolean contains(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'contains' must not be null";
        for (Analyzer nextAnalyzer : m_analyzers)
        {
            if (nextAnalyzer.getId().equals(id))
            {
                return true;
            }
        }
        return false;
    }
}
