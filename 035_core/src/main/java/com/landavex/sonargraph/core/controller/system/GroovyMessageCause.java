/*
 * Lists the causes of Groovy script messages; each constant has a fixed presentation name and a
 * standard name derived from its constant name.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum GroovyMessageCause implements OperationResult.IMessageCause
{
    AUTOMATED_SCRIPT_CAN_BE_UPDATED("Automated Groovy script can be updated"),
    IGNORED_SCRIPT("Ignored Groovy script");

    private final String m_presentationName;

    private GroovyMessageCause(String presentationName)
    {
        assert presentationName != null && !presentationName.isEmpty() : "'presentationName' must not be empty";
        m_presentationName = presentationName;
    }

    /**
     * Derived from name(), so renaming a constant changes this value while the presentation name
     * stays the same.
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
