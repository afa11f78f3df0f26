/*
 * Inner tree node named "ImplicitArgumentList". Its accept calls
 * visitImplicitAnonymousFunctionParameterList, a method named differently from the node. The
 * visitor must be a NodeVisitor for the cast, and the no-argument constructor leaves the parent
 * null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ImplicitArgumentListNode extends InnerNode
{
    public ImplicitArgumentListNode()
    {
        super(null);
    }

    public ImplicitArgumentListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitImplicitAnonymousFunctionParameterList(this);
    }

    @Override
    public String getNodeName()
    {
        return "ImplicitArgumentList";
    }
}
