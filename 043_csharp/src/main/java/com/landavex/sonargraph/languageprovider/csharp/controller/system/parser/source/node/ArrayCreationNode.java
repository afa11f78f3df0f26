/*
 * Inner parse-tree node for an array creation expression, handed to visitArrayCreation when a
 * NodeVisitor traverses the tree.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArrayCreationNode extends InnerNode
{
    public ArrayCreationNode()
    {
        super(null);
    }

    public ArrayCreationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting to NodeVisitor means a Visitor of another type throws ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitArrayCreation(this);
    }

    @Override
    public String getNodeName()
    {
        return "ArrayCreation";
    }
}
