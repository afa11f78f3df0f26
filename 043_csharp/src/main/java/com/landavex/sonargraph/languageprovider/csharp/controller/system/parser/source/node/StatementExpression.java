/*
 * Defines an inner syntax tree node that dispatches to visitStatementExpression and returns
 * "StatementExpression" from getNodeName.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StatementExpression extends InnerNode
{
    public StatementExpression()
    {
        super(null);
    }

    public StatementExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast ties this node to NodeVisitor; a Visitor of another type throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStatementExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "StatementExpression";
    }
}
