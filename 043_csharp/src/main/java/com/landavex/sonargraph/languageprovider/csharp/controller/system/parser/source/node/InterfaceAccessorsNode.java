/*
 * Inner tree node named "InterfaceAccessors". accept calls visitInterfaceAccessors on the visitor
 * cast to NodeVisitor, so a different visitor type throws ClassCastException. One constructor
 * passes null as the parent, and the other forwards the caller's node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceAccessorsNode extends InnerNode
{
    public InterfaceAccessorsNode()
    {
        super(null);
    }

    public InterfaceAccessorsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceAccessors(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceAccessors";
    }
}
