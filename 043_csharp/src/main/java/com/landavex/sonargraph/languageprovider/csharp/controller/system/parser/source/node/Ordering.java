/*
 * Inner parse-tree node labelled Ordering. The parent given to a constructor goes to InnerNode
 * unchanged, and visits reach NodeVisitor.visitOrdering.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class Ordering extends InnerNode
{
    public Ordering()
    {
        super(null);
    }

    public Ordering(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch casts the generic Visitor to NodeVisitor, so visitors without that interface raise
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOrdering(this);
    }

    @Override
    public String getNodeName()
    {
        return "Ordering";
    }
}
