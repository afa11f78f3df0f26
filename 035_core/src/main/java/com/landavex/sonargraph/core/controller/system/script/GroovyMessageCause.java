/*
 * Lists two Groovy script message causes, each with a fixed presentation name and a standard name
 * derived from its constant name.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GroovyMessageCause implements OperationResult.IMessageCause
{
    AUTOMATED_SCRIPT_CAN_BE_UPDATED("Automated Groovy script can be updated"),
    IGNORED_SCRIPT("Ignored Groovy script");

    private final String m_presentationName;

    private GroovyMessageCause(String presentationName)
    {
        // The check runs only with assertions enabled. Otherwise a null or empty name is stored as
        // given.
        assert presentationName != null && !presentationName.isEmpty() : "'presentationName' must not be empty";
        m_presentationName = presentationName;
    }

    public String getStandardName()
    {
        // Recomputed from name() on every call, e.g. from IGNORED_SCRIPT, rather than stored.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
