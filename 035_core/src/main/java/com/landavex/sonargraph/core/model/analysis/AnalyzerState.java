/*
 * Enumerates the lifecycle states of an analyzer, marks which ones are terminal, and builds
 * standard and presentation names from each constant's name.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum AnalyzerState implements IStandardEnumeration
{
    /**
     * Only HAS_NOT_BEEN_RUN and RUNNING are non-terminal, so isEndState returns true for the other
     * four states.
     */
    HAS_NOT_BEEN_RUN(false), RUNNING(false), FINISHED(true), INACTIVE(true), ERROR(true), CANCELLED(true);

    private final boolean m_isEndState;

    private AnalyzerState(boolean isEndState)
    {
        m_isEndState = isEndState;
    }

    public boolean isEndState()
    {
        return m_isEndState;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(this.name(), false);
    }
}
