/*
 * An inner tree node named "InterfaceIndexerDeclaration"; accepting a visitor calls that visitor's
 * visitInterfaceIndexerDeclaration with this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceIndexerDeclarationNode extends InnerNode
{
    public InterfaceIndexerDeclarationNode()
    {
        super(null);
    }

    /**
     * The parent given here is passed unchanged to InnerNode; the no-argument constructor passes
     * null instead.
     */
    public InterfaceIndexerDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceIndexerDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceIndexerDeclaration";
    }
}
