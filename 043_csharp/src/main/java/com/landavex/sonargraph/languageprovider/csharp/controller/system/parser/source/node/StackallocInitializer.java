/*
 * Defines an inner syntax tree node that dispatches to visitStackallocInitializer and reports
 * "StackallocInitializer" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StackallocInitializer extends InnerNode
{
    public StackallocInitializer()
    {
        super(null);
    }

    /**
     * Passes the parent straight to InnerNode; the no-argument constructor passes null instead,
     * leaving the node without a parent.
     */
    public StackallocInitializer(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStackallocInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "StackallocInitializer";
    }
}
