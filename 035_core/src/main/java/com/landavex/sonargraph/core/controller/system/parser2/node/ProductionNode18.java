/*
 * Parse-tree leaf reporting "DISCONNECT" as its name and dispatching visitors to visitDISCONNECT;
 * super(null) leaves it without a parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode18 extends Leaf
{
    public ProductionNode18()
    {
        super(null);
    }

    public ProductionNode18(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Only an AbstractArchitectureVisitor can be passed here, since other Visitor types fail the
     * cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitDISCONNECT(this);
    }

    @Override
    public String getNodeName()
    {
        return "DISCONNECT";
    }
}
