/*
 * Inner tree node labelled OverloadableOperator. The constructor parent, which may be null, goes
 * to InnerNode, and accept dispatches to NodeVisitor.visitOverloadableOperator.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OverloadableOperator extends InnerNode
{
    public OverloadableOperator()
    {
        super(null);
    }

    public OverloadableOperator(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch needs a NodeVisitor; other Visitor implementations fail this cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOverloadableOperator(this);
    }

    @Override
    public String getNodeName()
    {
        return "OverloadableOperator";
    }
}
