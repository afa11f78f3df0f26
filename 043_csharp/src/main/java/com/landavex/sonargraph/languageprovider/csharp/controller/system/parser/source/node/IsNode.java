/*
 * A leaf tree node labelled "IS" whose accept passes it to the NodeVisitor's visitIS method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class IsNode extends Leaf
{
    public IsNode()
    {
        super(null);
    }

    public IsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting to NodeVisitor means a Visitor of any other type throws ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitIS(this);
    }

    @Override
    public String getNodeName()
    {
        return "IS";
    }
}
