/*
 * Syntax tree node for a cast expression that dispatches visitors to visitCastExpression under the
 * name "CastExpression".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CastExpressionNode extends InnerNode
{
    /**
     * Creates the node with a null parent node.
     */
    public CastExpressionNode()
    {
        super(null);
    }

    public CastExpressionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast requires a NodeVisitor, and any other Visitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCastExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "CastExpression";
    }
}
