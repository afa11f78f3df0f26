/*
 * Parse-tree leaf named "CONNECTION_SCHEME", created detached or under a parent InnerNode, whose
 * accept dispatches to the visitor's visitCONNECTION_SCHEME callback.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode23 extends Leaf
{
    public ProductionNode23()
    {
        super(null);
    }

    public ProductionNode23(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must extend AbstractArchitectureVisitor; other Visitor types fail this cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitCONNECTION_SCHEME(this);
    }

    @Override
    public String getNodeName()
    {
        return "CONNECTION_SCHEME";
    }
}
