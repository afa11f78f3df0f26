/*
 * Inner parse-tree node named "Elements" that dispatches visitors to visitElements; the
 * no-argument constructor leaves it without a parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode28 extends InnerNode
{
    public ProductionNode28()
    {
        super(null);
    }

    public ProductionNode28(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Visitors of any type other than AbstractArchitectureVisitor fail this cast with
     * ClassCastException before visitElements runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitElements(this);
    }

    @Override
    public String getNodeName()
    {
        return "Elements";
    }
}
