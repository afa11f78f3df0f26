/*
 * Inner parse-tree node for one C# namespace member declaration, dispatched to
 * visitNamespaceMemberDeclaration with a fixed label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NamespaceMemberDeclarationNode extends InnerNode
{
    public NamespaceMemberDeclarationNode()
    {
        super(null);
    }

    public NamespaceMemberDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Singular counterpart of NamespaceMemberDeclarationsNode. The two reach different visitor
     * methods whose names differ only by a trailing s.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNamespaceMemberDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "NamespaceMemberDeclaration";
    }
}
