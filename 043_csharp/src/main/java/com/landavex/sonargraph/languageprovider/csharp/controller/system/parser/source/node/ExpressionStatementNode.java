/*
 * Inner node named "ExpressionStatement" that sends a NodeVisitor to visitExpressionStatement, a
 * different handler from the one the "Expression" node calls.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExpressionStatementNode extends InnerNode
{
    /**
     * The no-argument constructor gives the node a null parent.
     */
    public ExpressionStatementNode()
    {
        super(null);
    }

    public ExpressionStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitExpressionStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExpressionStatement";
    }
}
