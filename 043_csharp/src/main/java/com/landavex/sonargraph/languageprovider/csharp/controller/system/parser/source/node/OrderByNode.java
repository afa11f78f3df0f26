/*
 * Leaf tree node labelled ORDER_BY. It is built with or without an InnerNode parent, and a visit
 * goes through a cast to NodeVisitor into visitORDER_BY.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OrderByNode extends Leaf
{
    public OrderByNode()
    {
        super(null);
    }

    public OrderByNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor fails here with ClassCastException; double dispatch
     * depends on that cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitORDER_BY(this);
    }

    @Override
    public String getNodeName()
    {
        return "ORDER_BY";
    }
}
