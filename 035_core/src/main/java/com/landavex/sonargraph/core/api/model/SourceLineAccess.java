/*
 * Exposes one source line and its surrounding context through ISourceLineAccess by forwarding
 * every call to the wrapped SourceLineWithContext, which is fixed at construction.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.ISourceLineAccess;
import com.landavex.sonargraph.core.model.common.SourceLineWithContext;

final public class SourceLineAccess implements ISourceLineAccess
{
    private final SourceLineWithContext m_line;

    public SourceLineAccess(SourceLineWithContext line)
    {
        // The null check runs only when assertions are enabled; otherwise a null line surfaces
        // later as a NullPointerException in the first delegating call.
        assert line != null : "Parameter 'line' of method 'SourceLineAccess' must not be null";
        m_line = line;
    }

    @Override
    public String toString()
    {
        return m_line.toString();
    }

    @Override
    public String getText()
    {
        return m_line.getText();
    }

    @Override
    public int getLineNumber()
    {
        return m_line.getLineNumber();
    }

    public String[] getPrefix()
    {
        return m_line.getPrefix();
    }

    public String[] getPostfix()
    {
        return m_line.getPostfix();
    }

    public SourceLineWithContext getLine()
    {
        return m_line;
    }
}
