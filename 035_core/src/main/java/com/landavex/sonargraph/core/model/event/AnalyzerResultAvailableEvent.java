/*
 * Analyzer event carrying an AnalyzerResult and its IOriginator. The result is asserted non-null,
 * while the originator is stored as given and may be null.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class AnalyzerResultAvailableEvent extends AnalyzerEvent
{
    private final AnalyzerResult m_result;
    private final IOriginator m_originator;

    public AnalyzerResultAvailableEvent(ISoftwareSystemProvider provider, AnalyzerResult result, IOriginator originator)
    {
        super(provider);
        assert result != null : "Parameter 'result' of method 'AnalyzerResultAvailableEvent' must not be null";
        m_result = result;
        m_originator = originator;
    }

    public AnalyzerResult getResult()
    {
        return m_result;
    }

    public IOriginator getOriginator()
    {
        return m_originator;
    }
}
