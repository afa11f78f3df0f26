/*
 * Defines an inner tree node that, when visited, hands itself to the C# NodeVisitor's
 * visitInterfaceDeclaration method and reports the fixed name "InterfaceDeclaration".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceDeclarationNode extends InnerNode
{
    public InterfaceDeclarationNode()
    {
        super(null);
    }

    public InterfaceDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch: the visitor must be a NodeVisitor, because any other Visitor makes this
     * cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceDeclaration";
    }
}
