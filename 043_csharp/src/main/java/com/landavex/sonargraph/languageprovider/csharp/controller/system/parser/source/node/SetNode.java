/*
 * Defines a leaf syntax tree node, built on Leaf, that dispatches to visitSET and reports "SET" as
 * its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SetNode extends Leaf
{
    public SetNode()
    {
        super(null);
    }

    public SetNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor means a Visitor of any other type throws ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSET(this);
    }

    @Override
    public String getNodeName()
    {
        return "SET";
    }
}
