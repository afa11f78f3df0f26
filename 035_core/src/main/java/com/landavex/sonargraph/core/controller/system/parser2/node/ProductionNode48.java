/*
 * Inner parse-tree node reporting "Exclude" as its name whose accept hands it to visitExclude;
 * super(null) leaves it without a parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode48 extends InnerNode
{
    public ProductionNode48()
    {
        super(null);
    }

    public ProductionNode48(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Only visitors extending AbstractArchitectureVisitor are accepted; any other Visitor fails
     * the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExclude(this);
    }

    @Override
    public String getNodeName()
    {
        return "Exclude";
    }
}
