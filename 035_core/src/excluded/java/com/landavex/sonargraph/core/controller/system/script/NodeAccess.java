/*
 * Holds one script tree node in a final field; only code in this package can create or unwrap it.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.script.ScriptTreeNode;

public final class NodeAccess
{
    private final ScriptTreeNode m_node;

    protected NodeAccess(ScriptTreeNode node)
    {
        // The null check runs only when assertions are enabled.
        assert node != null : "Parameter 'node' of method 'NodeAccess' must not be null";
        m_node = node;
    }

    ScriptTreeNode getNode()
    {
        return m_node;
    }
}
