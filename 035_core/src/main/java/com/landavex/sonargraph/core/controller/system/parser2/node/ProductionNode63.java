/*
 * Inner parse-tree node named "IncludeConnectors" by getNodeName. accept routes to
 * visitIncludeConnectors after casting to AbstractArchitectureVisitor, so any other Visitor
 * implementation throws ClassCastException. The no-argument constructor starts the node without a
 * parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode63 extends InnerNode
{
    public ProductionNode63()
    {
        super(null);
    }

    public ProductionNode63(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitIncludeConnectors(this);
    }

    @Override
    public String getNodeName()
    {
        return "IncludeConnectors";
    }
}
