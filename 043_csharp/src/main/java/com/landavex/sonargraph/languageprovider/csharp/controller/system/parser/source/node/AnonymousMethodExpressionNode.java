/*
 * Inner parse-tree node for an anonymous method expression that dispatches itself to a NodeVisitor
 * and names itself with a constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AnonymousMethodExpressionNode extends InnerNode
{
    public AnonymousMethodExpressionNode()
    {
        super(null);
    }

    public AnonymousMethodExpressionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor makes any other Visitor type fail with ClassCastException; a null
     * visitor fails with NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitExplicitAnonymousFunctionBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "AnonymousMethodExpression";
    }
}
