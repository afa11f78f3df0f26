/*
 * Inner node of the parse tree labelled "Interface" that hands visitors to visitInterface;
 * super(null) gives a parentless node.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode52 extends InnerNode
{
    public ProductionNode52()
    {
        super(null);
    }

    public ProductionNode52(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Only an AbstractArchitectureVisitor works here, because any other Visitor implementation
     * fails the downcast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitInterface(this);
    }

    @Override
    public String getNodeName()
    {
        return "Interface";
    }
}
