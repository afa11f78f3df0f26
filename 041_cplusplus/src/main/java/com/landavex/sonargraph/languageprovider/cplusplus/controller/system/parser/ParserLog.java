package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.parser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the parser messages of one refresh. A message reported again (for example for a header
 * included by several source files) is kept once; the order of first occurrence is kept.
 */
final class ParserLog
{
    private final Set<ErrorMessage> m_messages = new LinkedHashSet<>();

    ParserLog()
    {
    }

    void logMessage(final ErrorMessage message)
    {
        assert message != null : "Parameter 'message' of method 'logMessage' must not be null";
        m_messages.add(message);
    }

    List<ErrorMessage> getMessages()
    {
        return new ArrayList<>(m_messages);
    }
}
