/*
 * Inner parse-tree node for a C# namespace declaration. accept double-dispatches to
 * visitNamespaceDeclaration, and getNodeName gives a fixed label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NamespaceDeclarationNode extends InnerNode
{
    public NamespaceDeclarationNode()
    {
        super(null);
    }

    public NamespaceDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only the node itself is passed; whether its children are visited is decided inside
     * visitNamespaceDeclaration.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNamespaceDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "NamespaceDeclaration";
    }
}
