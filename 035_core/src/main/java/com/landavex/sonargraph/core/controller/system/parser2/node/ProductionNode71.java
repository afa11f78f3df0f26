/*
 * Inner parse-tree node that calls itself "Connect". accept casts the visitor to
 * AbstractArchitectureVisitor and calls visitConnect, so a visitor of another type fails with
 * ClassCastException. The parameterless constructor sets a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode71 extends InnerNode
{
    public ProductionNode71()
    {
        super(null);
    }

    public ProductionNode71(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitConnect(this);
    }

    @Override
    public String getNodeName()
    {
        return "Connect";
    }
}
