package com.landavex.sonargraph.core.model.common;

import java.util.Arrays;

/**
 * One source line together with the lines before (prefix) and after (postfix) it. The context array holds prefix,
 * line and postfix in file order; the line stands at the given position.
 */
public final class SourceLineWithContext
{
    private final String[] m_context;
    private final int m_linePosition;
    private final int m_lineNumber;

    public SourceLineWithContext(final String[] context, final int linePosition, final int lineNumber)
    {
        assert context != null : "Parameter 'context' of method 'SourceLineWithContext' must not be null";
        assert linePosition >= 0 && linePosition < context.length : "Parameter 'linePosition' of method 'SourceLineWithContext' is out of range: "
                + linePosition;
        assert lineNumber > 0 : "Parameter 'lineNumber' of method 'SourceLineWithContext' must be positive";

        m_context = context;
        m_linePosition = linePosition;
        m_lineNumber = lineNumber;
    }

    public String getText()
    {
        return m_context[m_linePosition];
    }

    public int getLineNumber()
    {
        return m_lineNumber;
    }

    public String[] getPrefix()
    {
        return Arrays.copyOfRange(m_context, 0, m_linePosition);
    }

    public String[] getPostfix()
    {
        return Arrays.copyOfRange(m_context, m_linePosition + 1, m_context.length);
    }

    @Override
    public String toString()
    {
        return m_lineNumber + ": " + getText();
    }
}
