/*
 * Inner parse-tree node labelled RemoveAccessorDeclaration. The parent goes to InnerNode, and
 * visits are routed to NodeVisitor.visitRemoveAccessorDeclaration via a cast of the generic
 * visitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class RemoveAccessorDeclaration extends InnerNode
{
    public RemoveAccessorDeclaration()
    {
        super(null);
    }

    public RemoveAccessorDeclaration(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor can receive this node; passing a different Visitor ends in
     * ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitRemoveAccessorDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "RemoveAccessorDeclaration";
    }
}
