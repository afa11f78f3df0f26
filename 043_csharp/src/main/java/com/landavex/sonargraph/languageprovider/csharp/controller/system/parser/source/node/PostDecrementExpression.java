/*
 * Inner parse-tree node labelled PostDecrementExpression. It forwards the optional parent to
 * InnerNode, and it dispatches to visitPostDecrement, a shorter name than the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PostDecrementExpression extends InnerNode
{
    public PostDecrementExpression()
    {
        super(null);
    }

    public PostDecrementExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The hook is visitPostDecrement, not visitPostDecrementExpression, and the visitor must be a
     * NodeVisitor or the cast fails.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPostDecrement(this);
    }

    @Override
    public String getNodeName()
    {
        return "PostDecrementExpression";
    }
}
