/*
 * Leaf node labelled "DEPENDENCY_TYPES" in the parse tree; a visit on it calls
 * visitDEPENDENCY_TYPES, and it can be created detached or under a parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode17 extends Leaf
{
    public ProductionNode17()
    {
        super(null);
    }

    public ProductionNode17(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any Visitor outside the AbstractArchitectureVisitor hierarchy fails this downcast with
     * ClassCastException before visitDEPENDENCY_TYPES runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitDEPENDENCY_TYPES(this);
    }

    @Override
    public String getNodeName()
    {
        return "DEPENDENCY_TYPES";
    }
}
