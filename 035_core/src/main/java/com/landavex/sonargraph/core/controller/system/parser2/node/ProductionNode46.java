/*
 * Inner parse-tree node named "Apply" that forwards visitors to visitApply; the empty constructor
 * gives it a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode46 extends InnerNode
{
    public ProductionNode46()
    {
        super(null);
    }

    public ProductionNode46(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must extend AbstractArchitectureVisitor, since other Visitor implementations
     * fail this downcast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitApply(this);
    }

    @Override
    public String getNodeName()
    {
        return "Apply";
    }
}
