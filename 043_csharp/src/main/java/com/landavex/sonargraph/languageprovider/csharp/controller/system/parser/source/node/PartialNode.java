/*
 * Leaf tree node labelled PARTIAL. Its state lives entirely in Leaf, and visits are forwarded to
 * NodeVisitor.visitPARTIAL after casting the visitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PartialNode extends Leaf
{
    public PartialNode()
    {
        super(null);
    }

    public PartialNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Passing a Visitor that does not implement NodeVisitor ends in ClassCastException at this
     * cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPARTIAL(this);
    }

    @Override
    public String getNodeName()
    {
        return "PARTIAL";
    }
}
