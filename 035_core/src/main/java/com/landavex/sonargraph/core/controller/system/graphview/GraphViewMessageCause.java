/*
 * Single message cause, usable wherever an OperationResult.IMessageCause is expected, that reports
 * a graph view that could not be loaded, with fixed presentation text.
 */
package com.landavex.sonargraph.core.controller.system.graphview;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GraphViewMessageCause implements OperationResult.IMessageCause
{
    UNABLE_TO_LOAD("Unable to load");

    private final String m_presentationName;

    private GraphViewMessageCause(final String presentationName)
    {
        assert presentationName != null && presentationName.isEmpty() == false : "'presentationName' must not be empty";
        m_presentationName = presentationName;
    }

    /**
     * Derived from the constant identifier via StringUtility, not from the presentation text, so
     * the two can differ.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
