package com.landavex.sonargraph.core.api.script.model;

import com.landavex.sonargraph.core.model.script.ScriptTreeNode;

/**This class represents a result node.
 * A result node contains a text message which is shown in the UI.
 *
 */
public final class NodeAccess
{
    //NO_EXPORT_TO_API
    protected NodeAccess(ScriptTreeNode node)
    {
        // Checked by assertion only, so with assertions disabled a null node is stored as is.
        assert node != null : "Parameter 'node' of method 'NodeAccess' must not be null";
        m_node = node;
    }

    /**
     * ResultAccess reads this when a node is passed as the parent of a new child node.
     */
    public ScriptTreeNode getNode()
    {
        return m_node;
    }

    private final ScriptTreeNode m_node;
}
