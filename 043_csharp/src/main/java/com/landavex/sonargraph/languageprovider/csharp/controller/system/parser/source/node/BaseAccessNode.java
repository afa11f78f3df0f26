/*
 * Inner parse-tree node for a base access, handed to visitBaseAccess when a NodeVisitor traverses
 * it.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class BaseAccessNode extends InnerNode
{
    public BaseAccessNode()
    {
        super(null);
    }

    public BaseAccessNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Non-NodeVisitor visitors fail here with ClassCastException; null fails with
     * NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBaseAccess(this);
    }

    /**
     * Constant label for every instance.
     */
    @Override
    public String getNodeName()
    {
        return "BaseAccess";
    }
}
