/*
 * Leaf node named "DELEGATE" whose only behaviour is naming itself and forwarding a NodeVisitor to
 * visitDELEGATE.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DelegateNode extends Leaf
{
    /**
     * No-argument form hands null to Leaf, leaving the node without a parent.
     */
    public DelegateNode()
    {
        super(null);
    }

    public DelegateNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting to NodeVisitor means a plain Visitor cannot visit this node.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDELEGATE(this);
    }

    @Override
    public String getNodeName()
    {
        return "DELEGATE";
    }
}
