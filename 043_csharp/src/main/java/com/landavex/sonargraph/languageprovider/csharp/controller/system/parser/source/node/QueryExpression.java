/*
 * Inner tree node labelled QueryExpression. The parent passed at construction goes to InnerNode,
 * and accept calls NodeVisitor.visitQueryExpression.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class QueryExpression extends InnerNode
{
    public QueryExpression()
    {
        super(null);
    }

    public QueryExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch depends on the NodeVisitor cast; other Visitor implementations cause
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitQueryExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "QueryExpression";
    }
}
