/*
 * Inner node of the parse tree labelled "Include", built detached or under a given InnerNode, that
 * dispatches visits to visitInclude.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode47 extends InnerNode
{
    public ProductionNode47()
    {
        super(null);
    }

    public ProductionNode47(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Passing a Visitor outside AbstractArchitectureVisitor makes this cast throw
     * ClassCastException rather than visiting.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitInclude(this);
    }

    @Override
    public String getNodeName()
    {
        return "Include";
    }
}
