/*
 * An inner tree node labelled "InterfaceMethodDeclaration"; visitors process it through
 * visitMethodDeclarationWithoutBody rather than through a method named after the node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceMethodDeclarationNode extends InnerNode
{
    public InterfaceMethodDeclarationNode()
    {
        super(null);
    }

    public InterfaceMethodDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This needs a NodeVisitor; the unchecked cast throws ClassCastException for any other
     * Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMethodDeclarationWithoutBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceMethodDeclaration";
    }
}
