package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.foundation.common.tree.TreeNode;
import com.landavex.sonargraph.core.model.element.Element;

/**
 * Base node for script trees. Both defaults return null, so subclasses override only the lookups
 * they can answer.
 */
public abstract class ScriptTreeNode extends TreeNode<ScriptTreeNode>
{
    protected ScriptTreeNode()
    {
    }

    /**
     * Override this method to indicate that this node refers to an element
     * @return the element this node refers to, or null if there is none
     */
    public Element getElement()
    {
        return null;
    }

    public String getImageResourceName()
    {
        return null;
    }
}
