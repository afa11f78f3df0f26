/*
 * Tree node labelled by a fixed, non-empty name, with its child count shown beside it.
 */
package com.landavex.sonargraph.core.model.script;

public final class ScriptNamedTreeNode extends ScriptTreeNode
{
    private final String m_name;

    public ScriptNamedTreeNode(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ScriptNamedTreeNode' must not be empty";
        m_name = name;
    }

    public final String getShortName()
    {
        return m_name;
    }

    @Override
    public final String getName()
    {
        // The count is appended only when there are children: "Cycles" with 4 children reads
        // "Cycles (4)", and with none just "Cycles".
        return getNumberOfChildren() > 0 ? m_name + " (" + getNumberOfChildren() + ")" : m_name;
    }

    @Override
    public String getImageResourceName()
    {
        return getClass().getSimpleName();
    }
}
