/*
 * Defines an inner syntax tree node dispatching to visitStructMemberDeclarations, the plural
 * counterpart of the visitStructMemberDeclaration call.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StructMemberDeclarationsNode extends InnerNode
{
    public StructMemberDeclarationsNode()
    {
        super(null);
    }

    public StructMemberDeclarationsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStructMemberDeclarations(this);
    }

    /**
     * Returns "StructMemberDeclarations"; the Node suffix of the class name is not part of it.
     */
    @Override
    public String getNodeName()
    {
        return "StructMemberDeclarations";
    }
}
