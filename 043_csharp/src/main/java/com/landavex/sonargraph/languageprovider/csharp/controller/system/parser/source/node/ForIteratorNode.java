/*
 * Inner tree node labelled "ForIterator". accept narrows the Visitor to NodeVisitor and invokes
 * visitForIterator with this node. The parameterless constructor creates it with a null parent,
 * and the other keeps the given one.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ForIteratorNode extends InnerNode
{
    public ForIteratorNode()
    {
        super(null);
    }

    public ForIteratorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitForIterator(this);
    }

    @Override
    public String getNodeName()
    {
        return "ForIterator";
    }
}
