/*
 * Inner tree node reported as "InterfaceAccessor". accept performs double dispatch through
 * visitInterfaceAccessor after narrowing the visitor to NodeVisitor. Created without arguments,
 * the node has a null parent, and otherwise it has the one given.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceAccessorNode extends InnerNode
{
    public InterfaceAccessorNode()
    {
        super(null);
    }

    public InterfaceAccessorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceAccessor(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceAccessor";
    }
}
