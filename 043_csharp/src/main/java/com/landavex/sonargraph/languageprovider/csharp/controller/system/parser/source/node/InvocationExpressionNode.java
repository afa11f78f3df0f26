/*
 * An inner tree node labelled "InvocationExpression"; a visiting NodeVisitor handles it in
 * visitInvocation.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InvocationExpressionNode extends InnerNode
{
    public InvocationExpressionNode()
    {
        super(null);
    }

    public InvocationExpressionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This cast requires a NodeVisitor, and any other Visitor triggers ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInvocation(this);
    }

    @Override
    public String getNodeName()
    {
        return "InvocationExpression";
    }
}
