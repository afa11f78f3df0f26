/*
 * A parse-tree inner node of kind ConnectorDecl. accept casts the visitor to ArchitectureVisitor
 * and calls visitConnectorDecl, so any other Visitor type fails with ClassCastException. The
 * no-argument constructor creates a node without a parent.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ConnectorDeclNode extends InnerNode
{
    public ConnectorDeclNode()
    {
        super(null);
    }

    public ConnectorDeclNode(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitConnectorDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "ConnectorDecl";
    }
}
