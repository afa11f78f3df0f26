/*
 * Defines an inner syntax tree node that dispatches to visitStructMemberDeclaration and whose
 * reported name drops the class's Node suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StructMemberDeclarationNode extends InnerNode
{
    public StructMemberDeclarationNode()
    {
        super(null);
    }

    public StructMemberDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStructMemberDeclaration(this);
    }

    /**
     * Returns "StructMemberDeclaration", so code comparing node names must not include the Node
     * suffix of the class name.
     */
    @Override
    public String getNodeName()
    {
        return "StructMemberDeclaration";
    }
}
