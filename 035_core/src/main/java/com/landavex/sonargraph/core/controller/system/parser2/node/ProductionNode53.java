/*
 * Inner parse-tree node reporting "ExtendInterface" as its name and routing visits to
 * visitExtendInterface, created detached or under a parent InnerNode.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode53 extends InnerNode
{
    public ProductionNode53()
    {
        super(null);
    }

    public ProductionNode53(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any Visitor that is not an AbstractArchitectureVisitor makes this cast throw
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExtendInterface(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExtendInterface";
    }
}
