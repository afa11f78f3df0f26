/*
 * Inner parse-tree node named NamespaceMemberDeclarations, visited through
 * visitNamespaceMemberDeclarations. It is the plural counterpart of
 * NamespaceMemberDeclarationNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NamespaceMemberDeclarationsNode extends InnerNode
{
    public NamespaceMemberDeclarationsNode()
    {
        super(null);
    }

    public NamespaceMemberDeclarationsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNamespaceMemberDeclarations(this);
    }

    @Override
    public String getNodeName()
    {
        // Differs from NamespaceMemberDeclarationNode's label by one trailing s, so compare names
        // exactly when matching on them.
        return "NamespaceMemberDeclarations";
    }
}
