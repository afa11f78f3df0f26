/*
 * Inner parse-tree node labelled "Element", built detached or under another InnerNode, whose
 * accept hands it to visitElement.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode33 extends InnerNode
{
    public ProductionNode33()
    {
        super(null);
    }

    public ProductionNode33(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any Visitor outside the AbstractArchitectureVisitor hierarchy makes this cast throw
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitElement(this);
    }

    @Override
    public String getNodeName()
    {
        return "Element";
    }
}
