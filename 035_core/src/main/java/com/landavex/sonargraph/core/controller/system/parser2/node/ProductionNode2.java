/*
 * Parse-tree leaf labelled "ARTIFACT" whose accept calls visitARTIFACT; the empty constructor
 * builds it with a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode2 extends Leaf
{
    public ProductionNode2()
    {
        super(null);
    }

    public ProductionNode2(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Passing any Visitor outside AbstractArchitectureVisitor fails this downcast with
     * ClassCastException instead of visiting.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitARTIFACT(this);
    }

    @Override
    public String getNodeName()
    {
        return "ARTIFACT";
    }
}
