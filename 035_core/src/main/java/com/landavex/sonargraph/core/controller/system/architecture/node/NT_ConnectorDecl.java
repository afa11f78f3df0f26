/*
 * Parse-tree node named "ConnectorDecl"; its constructors pass an optional parent to InnerNode,
 * and accept dispatches to visitConnectorDecl.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ConnectorDecl extends InnerNode
{

    public NT_ConnectorDecl ()
    {
        super (null);
    }

    public NT_ConnectorDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Any visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitConnectorDecl (this);
    }

    public String getNodeName ()
    {
        return "ConnectorDecl";
    }

}
