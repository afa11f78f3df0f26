/*
 * Inner parse-tree node with no state of its own: accept routes a visitor to visitUsingDirective,
 * and getNodeName returns that method's suffix, UsingDirective, as a fixed label. Parent handling
 * stays in InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UsingDirective extends InnerNode
{
    public UsingDirective()
    {
        super(null);
    }

    public UsingDirective(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor that is not a NodeVisitor fails this cast with ClassCastException, so only
     * NodeVisitor implementations can visit this node.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUsingDirective(this);
    }

    @Override
    public String getNodeName()
    {
        return "UsingDirective";
    }
}
