/*
 * Script element issue that also carries a line number, returned unchanged by getLineNumber.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ScriptElementIssueWithDescriptionAndLine extends ScriptElementIssueWithDescription
{
    private final int m_line;

    public ScriptElementIssueWithDescriptionAndLine(NamedElement container, ScriptIssueId id, String description, int line)
    {
        super(container, id, description);

        m_line = line;
    }

    @Override
    public int getLineNumber()
    {
        return m_line;
    }
}
