/*
 * Inner parse-tree node named NamespaceName for a C# namespace name, visited through NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NamespaceNameNode extends InnerNode
{
    public NamespaceNameNode()
    {
        super(null);
    }

    public NamespaceNameNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatches to visitQualifiedName, a method not named after this class, so visitor logic for
     * namespace names lives there.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitQualifiedName(this);
    }

    @Override
    public String getNodeName()
    {
        return "NamespaceName";
    }
}
