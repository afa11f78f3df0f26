/*
 * Lists the message causes of quality model operations, each with a fixed non-empty presentation
 * name. The standard name is derived from the constant's name through the string utility, so
 * "ANALYZER_NOT_LICENSED" yields its standard form without a stored string.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum QualityModelMessageCause implements OperationResult.IMessageCause
{
    ANALYZER_NOT_LICENSED("Analyzer not licensed"),
    QUALITY_MODEL_EXPORTED_TO_FILE("Quality model exported to file");

    private final String m_presentationName;

    private QualityModelMessageCause(final String presentationName)
    {
        // Each constant must pass a non-empty name, or construction trips this assertion.
        assert presentationName != null && presentationName.isEmpty() == false : "'presentationName' must not be empty";
        m_presentationName = presentationName;
    }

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
