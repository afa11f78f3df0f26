/*
 * Represents an unsafe statement as an inner parse-tree node, dispatched to visitUnsafeStatement,
 * as opposed to the UNSAFE leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UnsafeStatement extends InnerNode
{
    public UnsafeStatement()
    {
        super(null);
    }

    /**
     * Passes parentNode through to the InnerNode constructor unchanged.
     */
    public UnsafeStatement(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Needs a NodeVisitor; other Visitor types fail at the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUnsafeStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "UnsafeStatement";
    }
}
