/*
 * Inner tree node labelled PostIncrementExpression. Construction delegates the parent to
 * InnerNode, and visits arrive at NodeVisitor.visitPostIncrement, whose name drops the Expression
 * suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PostIncrementExpression extends InnerNode
{
    public PostIncrementExpression()
    {
        super(null);
    }

    public PostIncrementExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast requires a NodeVisitor; the method called is visitPostIncrement rather than one
     * named after the class.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPostIncrement(this);
    }

    @Override
    public String getNodeName()
    {
        return "PostIncrementExpression";
    }
}
