/*
 * Defines a leaf syntax tree node, extending Leaf, that dispatches to visitTHROW and names itself
 * "THROW".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ThrowNode extends Leaf
{
    public ThrowNode()
    {
        super(null);
    }

    public ThrowNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * ClassCastException results if v is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTHROW(this);
    }

    @Override
    public String getNodeName()
    {
        return "THROW";
    }
}
