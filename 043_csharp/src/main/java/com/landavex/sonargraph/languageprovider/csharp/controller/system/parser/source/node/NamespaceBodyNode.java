/*
 * Inner parse-tree node for a C# namespace body, dispatched to visitNamespaceBody and named
 * "NamespaceBody".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NamespaceBodyNode extends InnerNode
{
    public NamespaceBodyNode()
    {
        super(null);
    }

    /**
     * Forwards parentNode to InnerNode; the no-argument constructor forwards null instead, and the
     * two otherwise behave the same.
     */
    public NamespaceBodyNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNamespaceBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "NamespaceBody";
    }
}
