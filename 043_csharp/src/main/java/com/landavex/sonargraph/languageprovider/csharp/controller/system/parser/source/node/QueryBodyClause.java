/*
 * Inner tree node labelled QueryBodyClause. The constructors forward an optional parent to
 * InnerNode, and accept dispatches to NodeVisitor.visitQueryBodyClause.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class QueryBodyClause extends InnerNode
{
    public QueryBodyClause()
    {
        super(null);
    }

    public QueryBodyClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor instances work here; anything else fails the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitQueryBodyClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "QueryBodyClause";
    }
}
