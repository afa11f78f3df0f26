/*
 * Parse-tree node for a C# unchecked expression; it sends visitors to its own handler and reports
 * a fixed display name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UncheckedExpressionNode extends InnerNode
{

    public UncheckedExpressionNode()
    {
        super(null);
    }

    public UncheckedExpressionNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast means only a NodeVisitor can visit this node, and any other Visitor throws
     * ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUncheckedExpressionNode(this);
    }

    @Override
    public String getNodeName()
    {
        return "UncheckedExpression";
    }
}
