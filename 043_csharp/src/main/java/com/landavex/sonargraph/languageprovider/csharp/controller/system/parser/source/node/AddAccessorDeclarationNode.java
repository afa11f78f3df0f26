/*
 * Inner tree node for AddAccessorDeclaration. Because it is an InnerNode, it is the kind of node
 * that every constructor here accepts as a parent. Accept routes visitors to their
 * AddAccessorDeclaration callback.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AddAccessorDeclarationNode extends InnerNode
{
    public AddAccessorDeclarationNode()
    {
        // Null stands for having no parent node.
        super(null);
    }

    public AddAccessorDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAddAccessorDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "AddAccessorDeclaration";
    }
}
