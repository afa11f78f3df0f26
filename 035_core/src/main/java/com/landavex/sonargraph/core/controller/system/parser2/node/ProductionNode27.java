/*
 * Parse-tree leaf labelled "RBRACE", created detached or attached to a parent InnerNode, that
 * routes visits to visitRBRACE.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode27 extends Leaf
{
    public ProductionNode27()
    {
        super(null);
    }

    public ProductionNode27(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast requires the visitor to extend AbstractArchitectureVisitor; other Visitor types
     * throw ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitRBRACE(this);
    }

    @Override
    public String getNodeName()
    {
        return "RBRACE";
    }
}
