/*
 * Represents a unary expression as an inner parse-tree node that forwards visitors to
 * visitUnaryExpression.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UnaryExpression extends InnerNode
{
    /**
     * No parent is given here; the superclass receives null.
     */
    public UnaryExpression()
    {
        super(null);
    }

    public UnaryExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires the visitor to be a NodeVisitor; the cast throws ClassCastException otherwise.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUnaryExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "UnaryExpression";
    }
}
