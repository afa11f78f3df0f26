/*
 * Inner parse-tree node named "DependencyType", built with or without a parent InnerNode, whose
 * accept dispatches to visitDependencyType.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode51 extends InnerNode
{
    public ProductionNode51()
    {
        super(null);
    }

    public ProductionNode51(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Visitors outside the AbstractArchitectureVisitor hierarchy fail this cast with
     * ClassCastException before visitDependencyType runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitDependencyType(this);
    }

    @Override
    public String getNodeName()
    {
        return "DependencyType";
    }
}
