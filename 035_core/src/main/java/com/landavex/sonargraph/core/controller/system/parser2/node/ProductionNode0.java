/*
 * Parse-tree leaf named "IDENT", built with or without a parent InnerNode, that hands any visitor
 * on to visitIDENT.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode0 extends Leaf
{
    public ProductionNode0()
    {
        super(null);
    }

    public ProductionNode0(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any Visitor that is not an AbstractArchitectureVisitor makes this cast throw
     * ClassCastException, so only that visitor family can walk these trees.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitIDENT(this);
    }

    @Override
    public String getNodeName()
    {
        return "IDENT";
    }
}
