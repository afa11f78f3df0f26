/*
 * Inner parse-tree node reported as "ConnectorElement". accept dispatches to visitConnectorElement
 * through a cast to AbstractArchitectureVisitor, so a visitor of any other class fails with
 * ClassCastException. The constructor without arguments creates the node with a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode61 extends InnerNode
{
    public ProductionNode61()
    {
        super(null);
    }

    public ProductionNode61(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitConnectorElement(this);
    }

    @Override
    public String getNodeName()
    {
        return "ConnectorElement";
    }
}
