/*
 * Inner parse-tree node that reports its name as "Connector". In accept it calls visitConnector
 * after casting the visitor to AbstractArchitectureVisitor, so a visitor of another type throws
 * ClassCastException. The no-argument constructor leaves the parent null.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode57 extends InnerNode
{
    public ProductionNode57()
    {
        super(null);
    }

    public ProductionNode57(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitConnector(this);
    }

    @Override
    public String getNodeName()
    {
        return "Connector";
    }
}
