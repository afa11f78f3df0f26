/*
 * Script tree node standing for a single severity. Its label joins the severity's presentation
 * name with the node's current number of children, and the same presentation name also serves as
 * its image resource name.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.Severity;

public final class ScriptSeverityTreeNode extends ScriptTreeNode
{
    private final Severity m_severity;

    public ScriptSeverityTreeNode(Severity severity)
    {
        assert severity != null : "Parameter 'severity' of method 'ScriptSeverityTreeNode' must not be null";

        m_severity = severity;
    }

    @Override
    public String getImageResourceName()
    {
        return m_severity.getPresentationName();
    }

    @Override
    public String getName()
    {
        // The child count is read on every call, so the label follows changes to the children; a
        // node with three children reads "<name> [3]".
        return m_severity.getPresentationName() + " [" + getNumberOfChildren() + "]";
    }

    public Severity getSeverity()
    {
        return m_severity;
    }
}
