/*
 * Inner parse-tree node named "ExtendBody", attachable to a parent InnerNode or built parentless,
 * that dispatches visitors to visitExtendBody.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode38 extends InnerNode
{
    public ProductionNode38()
    {
        super(null);
    }

    public ProductionNode38(InnerNode parent)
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
        ((AbstractArchitectureVisitor) v).visitExtendBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExtendBody";
    }
}
