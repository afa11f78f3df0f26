/*
 * Leaf parse-tree node named MINUS. accept casts the visitor to NodeVisitor and calls visitMINUS
 * with this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MinusNode extends Leaf
{
    public MinusNode()
    {
        super(null);
    }

    /**
     * The parent type is InnerNode, so through this constructor a leaf can only be placed under an
     * inner node.
     */
    public MinusNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMINUS(this);
    }

    @Override
    public String getNodeName()
    {
        return "MINUS";
    }
}
