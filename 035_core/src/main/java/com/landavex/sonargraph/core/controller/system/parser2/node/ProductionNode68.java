/*
 * Inner parse-tree node whose getNodeName returns "IdentList". accept calls visitIdentList after
 * casting the visitor to AbstractArchitectureVisitor, so another Visitor type throws
 * ClassCastException. The constructor without arguments leaves the parent null.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode68 extends InnerNode
{
    public ProductionNode68()
    {
        super(null);
    }

    public ProductionNode68(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitIdentList(this);
    }

    @Override
    public String getNodeName()
    {
        return "IdentList";
    }
}
