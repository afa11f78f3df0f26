/*
 * An inner tree node for one interface member declaration that reports the name
 * "InterfaceMemberDeclaration" and dispatches visitors to visitInterfaceMemberDeclaration.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceMemberDeclarationNode extends InnerNode
{
    public InterfaceMemberDeclarationNode()
    {
        super(null);
    }

    public InterfaceMemberDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor that is not a NodeVisitor makes this cast fail with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceMemberDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceMemberDeclaration";
    }
}
