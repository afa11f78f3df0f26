/*
 * Inner node labelled "Modifier" in the parse tree, created with or without a parent InnerNode,
 * whose accept calls visitModifier.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode45 extends InnerNode
{
    public ProductionNode45()
    {
        super(null);
    }

    public ProductionNode45(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any Visitor that is not an AbstractArchitectureVisitor makes this cast throw
     * ClassCastException before visitModifier runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitModifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "Modifier";
    }
}
