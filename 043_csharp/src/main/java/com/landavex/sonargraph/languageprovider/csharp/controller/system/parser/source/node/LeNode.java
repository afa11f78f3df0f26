/*
 * A leaf tree node labelled "LE" that dispatches visitors to the NodeVisitor's visitLE method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LeNode extends Leaf
{
    public LeNode()
    {
        super(null);
    }

    public LeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor throws ClassCastException at this cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLE(this);
    }

    @Override
    public String getNodeName()
    {
        return "LE";
    }
}
