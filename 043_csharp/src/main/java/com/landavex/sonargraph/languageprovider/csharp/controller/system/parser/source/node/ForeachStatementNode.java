/*
 * Inner tree node labelled "ForeachStatement". accept routes the node to visitForeachStatement,
 * and a visitor that is not a NodeVisitor causes a ClassCastException there. The no-argument
 * constructor leaves the parent null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ForeachStatementNode extends InnerNode
{
    public ForeachStatementNode()
    {
        super(null);
    }

    public ForeachStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitForeachStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "ForeachStatement";
    }
}
