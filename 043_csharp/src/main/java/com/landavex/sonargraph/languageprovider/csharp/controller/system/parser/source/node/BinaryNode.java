/*
 * Inner parse-tree node labelled Binary, which a NodeVisitor receives through
 * visitBinaryExpression.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class BinaryNode extends InnerNode
{
    /**
     * Passes a null parent to the superclass.
     */
    public BinaryNode()
    {
        super(null);
    }

    public BinaryNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Other Visitor types fail the cast with ClassCastException; a null visitor fails with
     * NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBinaryExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "Binary";
    }
}
