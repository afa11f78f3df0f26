/*
 * Records how one analyzer differs between the baseline and the current state. It pairs the
 * baseline IAnalyzer with the current IAnalyzerId and stores a caller-supplied flag saying whether
 * the analyzer is executed now.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.integration.access.model.IAnalyzer;

public final class AnalyzerDelta extends SingleElementDelta<IAnalyzer, IAnalyzerId>
{
    private final boolean m_isCurrentlyExecuted;

    public AnalyzerDelta(NamedElement parent, IAnalyzer baselineAnalyzerId, IAnalyzerId currentAnalyzerId, Change change, boolean isCurrentlyExecuted)
    {
        super(parent, baselineAnalyzerId, currentAnalyzerId, change);
        m_isCurrentlyExecuted = isCurrentlyExecuted;
    }

    @Override
    public String getShortName()
    {
        // Prefers the baseline analyzer's name and falls back to the current id's standard name
        // only when the baseline is null.
        return (getBaseline() != null) ? getBaseline().getName() : getCurrent().getStandardName();
    }

    public boolean isCurrentlyExecuted()
    {
        return m_isCurrentlyExecuted;
    }
}
