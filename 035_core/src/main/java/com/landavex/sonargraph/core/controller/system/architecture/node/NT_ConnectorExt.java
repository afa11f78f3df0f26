/*
 * Parse-tree node named "ConnectorExt" that stores its parent via InnerNode and sends visitors to
 * visitConnectorExt.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ConnectorExt extends InnerNode
{

    public NT_ConnectorExt ()
    {
        super (null);
    }

    public NT_ConnectorExt (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast means a Visitor of any other type throws a ClassCastException instead of visiting.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitConnectorExt (this);
    }

    public String getNodeName ()
    {
        return "ConnectorExt";
    }

}
