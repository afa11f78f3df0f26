/*
 * An inner tree node named "InterfaceEventDeclaration" that visitors handle through
 * NodeVisitor.visitEventDeclarators, not through a method named after the node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceEventDeclarationNode extends InnerNode
{
    public InterfaceEventDeclarationNode()
    {
        super(null);
    }

    public InterfaceEventDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting to NodeVisitor means only visitors of that type can walk this node; any other
     * Visitor fails with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEventDeclarators(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceEventDeclaration";
    }
}
