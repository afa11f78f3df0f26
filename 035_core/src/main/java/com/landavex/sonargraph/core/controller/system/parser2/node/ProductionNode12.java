/*
 * Parse-tree leaf labelled "ALL", attachable to a parent InnerNode or built parentless, whose
 * accept dispatches to visitALL on the architecture visitor.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode12 extends Leaf
{
    public ProductionNode12()
    {
        super(null);
    }

    public ProductionNode12(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The downcast means every visitor given here must extend AbstractArchitectureVisitor,
     * otherwise ClassCastException is thrown.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitALL(this);
    }

    @Override
    public String getNodeName()
    {
        return "ALL";
    }
}
