/*
 * Leaf parse-tree node with no fields: accept sends a visitor to visitVIRTUAL, and getNodeName
 * reports VIRTUAL, the same suffix as that method. Parent handling stays in Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VirtualNode extends Leaf
{
    public VirtualNode()
    {
        super(null);
    }

    public VirtualNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor fails this cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVIRTUAL(this);
    }

    @Override
    public String getNodeName()
    {
        return "VIRTUAL";
    }
}
