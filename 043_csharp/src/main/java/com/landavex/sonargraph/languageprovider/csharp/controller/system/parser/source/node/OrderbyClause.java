/*
 * Inner tree node labelled OrderbyClause. Its constructors pass an optional parent to InnerNode,
 * and accept sends visits to a hook whose name differs from the class name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OrderbyClause extends InnerNode
{
    public OrderbyClause()
    {
        super(null);
    }

    public OrderbyClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This dispatches to visitOrderingClause, not to a method named after OrderbyClause, so a
     * visitor overriding visitOrderingClause receives these nodes.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOrderingClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "OrderbyClause";
    }
}
