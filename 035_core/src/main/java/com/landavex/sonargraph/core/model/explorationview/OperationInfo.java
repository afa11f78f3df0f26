/*
 * Holds the outcome text of an operation: a general info line, one string per affected element,
 * and whether a refactoring is among them. toString renders these as a numbered report.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.List;

public final class OperationInfo
{
    private final List<String> m_elementInfo;
    private final String m_info;
    private final boolean m_containsRefactoring;

    public OperationInfo(String info, List<String> elementInfo, boolean containsRefactoring)
    {
        assert info != null : "Parameter 'info' of method 'OperationInfo' must not be null";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'OperationInfo' must not be null";

        // The list is stored as passed, not copied, and getElementInfo returns that same list, so
        // changes made through either reference show up here.
        m_elementInfo = elementInfo;
        m_info = info;
        m_containsRefactoring = containsRefactoring;
    }

    public String getInfo()
    {
        return m_info;
    }

    public List<String> getElementInfo()
    {
        return m_elementInfo;
    }

    public boolean containsRefactoring()
    {
        return m_containsRefactoring;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder("### ");
        builder.append(this.getClass().getSimpleName()).append(" ###");

        // An empty info string leaves out the Info line. Example: info "Move" with element info
        // [a, b] gives "### OperationInfo ###", "Info: Move", "Element info (2):", "[1] a" and
        // "[2] b" on separate lines.
        if (!m_info.isEmpty())
        {
            builder.append("\n");
            builder.append("Info: ").append(m_info);
        }

        builder.append("\n");
        builder.append("Element info (").append(m_elementInfo.size()).append("):");
        int i = 1;
        for (final String next : m_elementInfo)
        {
            builder.append("\n");
            builder.append("[").append(i).append("] ").append(next);
            i++;
        }
        return builder.toString();
    }
}
