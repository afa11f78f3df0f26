/*
 * Analyzer event pairing an AnalyzerResult with an AnalyzerState. The result is asserted non-null,
 * while the state is stored as given and may be null.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class AnalyzerResultStateChangedEvent extends AnalyzerEvent
{
    private final AnalyzerResult m_result;
    private final AnalyzerState m_state;

    public AnalyzerResultStateChangedEvent(ISoftwareSystemProvider controller, AnalyzerResult result, AnalyzerState state)
    {
        super(controller);
        assert result != null : "Parameter 'result' of method 'AnalyzerResultStateChangedEvent' must not be null";
        m_result = result;
        m_state = state;
    }

    public AnalyzerResult getResult()
    {
        return m_result;
    }

    public AnalyzerState getState()
    {
        return m_state;
    }
}
