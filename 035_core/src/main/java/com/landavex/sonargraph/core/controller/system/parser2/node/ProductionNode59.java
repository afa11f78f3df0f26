/*
 * Inner parse-tree node named "ConnectorBody". accept forwards to visitConnectorBody once the
 * visitor is cast to AbstractArchitectureVisitor, so passing any other Visitor implementation ends
 * in ClassCastException. The no-argument constructor gives the node a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode59 extends InnerNode
{
    public ProductionNode59()
    {
        super(null);
    }

    public ProductionNode59(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitConnectorBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "ConnectorBody";
    }
}
