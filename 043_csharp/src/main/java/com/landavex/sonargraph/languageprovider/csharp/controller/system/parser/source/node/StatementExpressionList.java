/*
 * Defines an inner syntax tree node that dispatches to visitStatementExpressionList on a
 * NodeVisitor and names itself "StatementExpressionList".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StatementExpressionList extends InnerNode
{
    /**
     * Builds the node with a null parent, as every no-argument constructor in these node classes
     * does.
     */
    public StatementExpressionList()
    {
        super(null);
    }

    public StatementExpressionList(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStatementExpressionList(this);
    }

    @Override
    public String getNodeName()
    {
        return "StatementExpressionList";
    }
}
