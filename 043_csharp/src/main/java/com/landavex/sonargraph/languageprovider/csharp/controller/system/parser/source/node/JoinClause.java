/*
 * An inner tree node labelled "JoinClause"; accepting a NodeVisitor calls its visitJoinClause with
 * this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class JoinClause extends InnerNode
{
    public JoinClause()
    {
        super(null);
    }

    public JoinClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Works only with a NodeVisitor, because the cast fails for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitJoinClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "JoinClause";
    }
}
