/*
 * Immutable analyzer element that adds only an executed flag to the name and presentation name
 * kept by ElementImpl.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IAnalyzer;

public final class AnalyzerImpl extends ElementImpl implements IAnalyzer
{
    private final boolean m_isExecuted;

    /**
     * A null or empty presentation name falls back to the name inside ElementImpl.
     */
    public AnalyzerImpl(final String name, final String presentationName, final boolean isExecuted)
    {
        super(name, presentationName);
        m_isExecuted = isExecuted;
    }

    @Override
    public boolean isExecuted()
    {
        return m_isExecuted;
    }
}
