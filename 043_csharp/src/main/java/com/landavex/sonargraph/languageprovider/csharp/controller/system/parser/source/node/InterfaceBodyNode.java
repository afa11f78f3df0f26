/*
 * Inner tree node labelled "InterfaceBody". accept requires a NodeVisitor and calls its
 * visitInterfaceBody with this node. The parameterless constructor gives InnerNode a null parent,
 * and the other keeps the parent passed in.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceBodyNode extends InnerNode
{
    public InterfaceBodyNode()
    {
        super(null);
    }

    public InterfaceBodyNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceBody";
    }
}
