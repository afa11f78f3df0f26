/*
 * Leaf tree node, so it has no children of its own, whose name is "FLOAT_LITERAL". accept casts
 * the visitor to NodeVisitor and calls visitFLOAT_LITERAL. The no-argument constructor passes a
 * null parent to Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FloatLiteralNode extends Leaf
{
    public FloatLiteralNode()
    {
        super(null);
    }

    public FloatLiteralNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFLOAT_LITERAL(this);
    }

    @Override
    public String getNodeName()
    {
        return "FLOAT_LITERAL";
    }
}
