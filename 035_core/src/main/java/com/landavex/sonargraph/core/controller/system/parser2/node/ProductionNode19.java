/*
 * Leaf of the parse tree named "CONNECT", created under a parent InnerNode or parentless, that
 * hands visits on to visitCONNECT.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode19 extends Leaf
{
    public ProductionNode19()
    {
        super(null);
    }

    public ProductionNode19(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A Visitor that is not an AbstractArchitectureVisitor makes this cast throw
     * ClassCastException, so only that visitor family works.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitCONNECT(this);
    }

    @Override
    public String getNodeName()
    {
        return "CONNECT";
    }
}
