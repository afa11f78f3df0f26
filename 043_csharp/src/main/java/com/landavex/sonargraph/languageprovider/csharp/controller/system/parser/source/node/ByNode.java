/*
 * Leaf parse-tree node for the BY token, routed to visitBY on a NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ByNode extends Leaf
{
    public ByNode()
    {
        super(null);
    }

    public ByNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any other Visitor type fails this cast with ClassCastException before visitBY runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBY(this);
    }

    /**
     * Returns the same uppercase label for every instance.
     */
    @Override
    public String getNodeName()
    {
        return "BY";
    }
}
