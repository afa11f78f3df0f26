/*
 * Inner tree node named "FormalParameterList". Its constructors only forward a parent, null or
 * given, to InnerNode. accept casts the incoming Visitor to NodeVisitor and calls
 * visitFormalParameterList with this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FormalParameterListNode extends InnerNode
{
    public FormalParameterListNode()
    {
        super(null);
    }

    public FormalParameterListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFormalParameterList(this);
    }

    @Override
    public String getNodeName()
    {
        return "FormalParameterList";
    }
}
