/*
 * Marks a simple expression in the C# parse tree as an inner node and routes any visitor to the
 * matching NodeVisitor callback.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SimpleExpression extends InnerNode
{
    /**
     * Creates the node with no parent node.
     */
    public SimpleExpression()
    {
        super(null);
    }

    public SimpleExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast requires a NodeVisitor; any other Visitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSimpleExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "SimpleExpression";
    }
}
