/*
 * Abstract script issue that also records a line and a column, fixed at construction; the final
 * getters stop subclasses from reporting a different location.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ScriptIssueWithLocation extends ScriptIssue
{
    private final int m_line;
    private final int m_column;

    public ScriptIssueWithLocation(NamedElement element, String description, int line, int column)
    {
        super(element, description);
        m_line = line;
        m_column = column;
    }

    @Override
    public final int getLineNumber()
    {
        return m_line;
    }

    @Override
    public final int getColumn()
    {
        return m_column;
    }
}
