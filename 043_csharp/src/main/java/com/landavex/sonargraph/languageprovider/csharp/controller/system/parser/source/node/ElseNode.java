/*
 * Leaf node named "ELSE" that forwards a NodeVisitor to visitELSE and stores nothing beyond what
 * Leaf provides.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ElseNode extends Leaf
{
    /**
     * Passes null to Leaf, so the new node has no parent.
     */
    public ElseNode()
    {
        super(null);
    }

    public ElseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor instances pass this cast; others throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitELSE(this);
    }

    @Override
    public String getNodeName()
    {
        return "ELSE";
    }
}
