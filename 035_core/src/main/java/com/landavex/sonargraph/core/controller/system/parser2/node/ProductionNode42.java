/*
 * Inner node of the parse tree named "Disconnect" that hands visitors to visitDisconnect, built
 * detached or under a parent InnerNode.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode42 extends InnerNode
{
    public ProductionNode42()
    {
        super(null);
    }

    public ProductionNode42(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Visitors outside the AbstractArchitectureVisitor hierarchy fail this downcast with
     * ClassCastException instead of visiting.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitDisconnect(this);
    }

    @Override
    public String getNodeName()
    {
        return "Disconnect";
    }
}
