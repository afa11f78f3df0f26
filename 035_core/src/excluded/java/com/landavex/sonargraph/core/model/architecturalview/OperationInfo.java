/*
 * Carries a summary text and a list of per-element descriptions, and toString renders them as a
 * multi-line report. The list is stored as passed, so getElementInfo returns the caller's own
 * list.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.List;

public final class OperationInfo
{
    private final List<String> m_elementInfo;
    private final String m_info;

    public OperationInfo(String info, List<String> elementInfo)
    {
        assert info != null : "Parameter 'info' of method 'OperationInfo' must not be null";
        assert elementInfo != null : "Parameter 'elementInfo' of method 'OperationInfo' must not be null";
        m_elementInfo = elementInfo;
        m_info = info;
    }

    public String getInfo()
    {
        return m_info;
    }

    public List<String> getElementInfo()
    {
        return m_elementInfo;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder("### ");
        builder.append(getClass().getSimpleName()).append(" ###");

        // An empty info string omits the Info line; for info "x" and elements a, b the lines are
        // "### OperationInfo ###", "Info: x", "Element info (2):", "[1] a", "[2] b".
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
