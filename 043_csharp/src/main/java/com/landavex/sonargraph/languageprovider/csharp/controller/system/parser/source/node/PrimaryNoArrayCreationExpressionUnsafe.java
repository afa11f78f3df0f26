/*
 * Inner tree node labelled PrimaryNoArrayCreationExpressionUnsafe. Unlike the sibling class
 * without the Unsafe suffix, it dispatches to a hook of its own name,
 * NodeVisitor.visitPrimaryNoArrayCreationExpressionUnsafe.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PrimaryNoArrayCreationExpressionUnsafe extends InnerNode
{
    public PrimaryNoArrayCreationExpressionUnsafe()
    {
        super(null);
    }

    public PrimaryNoArrayCreationExpressionUnsafe(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must implement NodeVisitor, or the cast throws ClassCastException; the dedicated
     * hook keeps this node apart from visitSimpleName.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPrimaryNoArrayCreationExpressionUnsafe(this);
    }

    @Override
    public String getNodeName()
    {
        return "PrimaryNoArrayCreationExpressionUnsafe";
    }
}
