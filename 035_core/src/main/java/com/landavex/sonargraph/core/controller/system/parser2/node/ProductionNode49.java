/*
 * Inner node named "DependencyTypes" in the parse tree, created detached or under a parent
 * InnerNode, that routes visitors to visitDependencyTypes.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode49 extends InnerNode
{
    public ProductionNode49()
    {
        super(null);
    }

    public ProductionNode49(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any Visitor that is not an AbstractArchitectureVisitor makes this downcast throw
     * ClassCastException before visitDependencyTypes is reached.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitDependencyTypes(this);
    }

    @Override
    public String getNodeName()
    {
        return "DependencyTypes";
    }
}
