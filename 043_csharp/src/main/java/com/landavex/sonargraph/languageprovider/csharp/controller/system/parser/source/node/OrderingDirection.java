/*
 * Inner tree node labelled OrderingDirection. It is created with a null or explicit InnerNode
 * parent and routes visits to NodeVisitor.visitOrderingDirection through double dispatch.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OrderingDirection extends InnerNode
{
    public OrderingDirection()
    {
        super(null);
    }

    public OrderingDirection(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor is unchecked; passing another Visitor implementation ends in
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOrderingDirection(this);
    }

    @Override
    public String getNodeName()
    {
        return "OrderingDirection";
    }
}
