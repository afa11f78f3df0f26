/*
 * Inner node of the parse tree named "Declaration" that routes visitors to visitDeclaration;
 * super(null) gives it no parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode34 extends InnerNode
{
    public ProductionNode34()
    {
        super(null);
    }

    public ProductionNode34(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must be an AbstractArchitectureVisitor; any other Visitor implementation fails
     * this cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "Declaration";
    }
}
