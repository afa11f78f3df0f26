/*
 * Declares the message causes for architecture-file messages, currently only an ignored
 * architecture file, each pairing a fixed presentation name with a standard name derived from its
 * constant identifier.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArchitectureMessageCause implements OperationResult.IMessageCause
{
    IGNORED_ARCHITECTURE_FILE("Ignored Architecture file");

    private final String m_presentationName;

    private ArchitectureMessageCause(final String presentationName)
    {
        // Rejects a null or empty presentation name, but only when assertions are enabled.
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
