/*
 * Named element standing for one analyzer job: it carries a fixed display name and a mutable
 * AnalyzerState that starts as HAS_NOT_BEEN_RUN and is changed through setState. It reports null
 * for both fully qualified names and returns false from persist.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AnalyzerJobElement extends NamedElement
{
    private final String m_name;
    private AnalyzerState m_state;

    public AnalyzerJobElement(NamedElement parent, String name)
    {
        super(parent);
        m_name = name;
        m_state = AnalyzerState.HAS_NOT_BEEN_RUN;
    }

    @Override
    public String getFullyQualifiedName()
    {
        return null;
    }

    @Override
    public String getOriginalFullyQualifiedName()
    {
        return null;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public void setState(AnalyzerState state)
    {
        m_state = state;
    }

    public AnalyzerState getState()
    {
        return m_state;
    }

    public boolean persist()
    {
        return false;
    }
}
