/*
 * An inner tree node labelled "InterfacePropertyDeclaration" that routes a visiting NodeVisitor to
 * visitInterfacePropertyDeclaration.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfacePropertyDeclarationNode extends InnerNode
{
    /**
     * Passes null as the parent to InnerNode; the other constructor passes the parent it is given.
     */
    public InterfacePropertyDeclarationNode()
    {
        super(null);
    }

    public InterfacePropertyDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfacePropertyDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfacePropertyDeclaration";
    }
}
