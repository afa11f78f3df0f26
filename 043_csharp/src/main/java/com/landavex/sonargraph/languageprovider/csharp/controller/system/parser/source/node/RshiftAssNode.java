/*
 * Leaf tree node labelled RSHIFT_ASS. It is created with or without an InnerNode parent, and
 * accept routes visits to NodeVisitor.visitRSHIFT_ASS.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class RshiftAssNode extends Leaf
{
    public RshiftAssNode()
    {
        super(null);
    }

    public RshiftAssNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The unchecked cast means the visitor must be a NodeVisitor, or a ClassCastException is
     * raised.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitRSHIFT_ASS(this);
    }

    @Override
    public String getNodeName()
    {
        return "RSHIFT_ASS";
    }
}
