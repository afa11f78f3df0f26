/*
 * Inner parse-tree node grouping an argument list, dispatched to visitArgumentList by NodeVisitor
 * walks.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArgumentListNode extends InnerNode
{
    public ArgumentListNode()
    {
        super(null);
    }

    public ArgumentListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; other Visitor types fail at the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitArgumentList(this);
    }

    /**
     * Returns the same label for every instance.
     */
    @Override
    public String getNodeName()
    {
        return "ArgumentList";
    }
}
