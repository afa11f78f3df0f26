/*
 * A parse-tree inner node of kind Connection. accept casts the visitor to ArchitectureVisitor and
 * calls visitConnection, so any other Visitor type fails with ClassCastException. The no-argument
 * constructor creates a node without a parent.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ConnectionNode extends InnerNode
{
    public ConnectionNode()
    {
        super(null);
    }

    public ConnectionNode(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitConnection(this);
    }

    @Override
    public String getNodeName()
    {
        return "Connection";
    }
}
