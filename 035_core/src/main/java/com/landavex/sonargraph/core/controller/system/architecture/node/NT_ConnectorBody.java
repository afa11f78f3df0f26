/*
 * Parse-tree node named "ConnectorBody" whose parent is passed to InnerNode and whose visitors go
 * to visitConnectorBody.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ConnectorBody extends InnerNode
{

    public NT_ConnectorBody ()
    {
        super (null);
    }

    public NT_ConnectorBody (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Visiting is limited to ArchitectureVisitor; other Visitor implementations throw a
     * ClassCastException at the cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitConnectorBody (this);
    }

    public String getNodeName ()
    {
        return "ConnectorBody";
    }

}
