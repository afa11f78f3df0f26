/*
 * Inner tree node labelled PreIncrementExpression. It keeps no fields of its own, and accept
 * forwards to NodeVisitor.visitPreIncrement, a name shorter than the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PreIncrementExpression extends InnerNode
{
    public PreIncrementExpression()
    {
        super(null);
    }

    public PreIncrementExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch targets visitPreIncrement and needs the visitor to implement NodeVisitor, or a
     * ClassCastException is thrown.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPreIncrement(this);
    }

    @Override
    public String getNodeName()
    {
        return "PreIncrementExpression";
    }
}
