/*
 * Inner parse-tree node for a C# namespace-or-type name. Unlike most node classes here it has no
 * Node suffix, but it behaves the same way.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NamespaceOrTypeName extends InnerNode
{
    public NamespaceOrTypeName()
    {
        super(null);
    }

    public NamespaceOrTypeName(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNamespaceOrTypeName(this);
    }

    /**
     * The label equals the class name, since there is no Node suffix to drop.
     */
    @Override
    public String getNodeName()
    {
        return "NamespaceOrTypeName";
    }
}
