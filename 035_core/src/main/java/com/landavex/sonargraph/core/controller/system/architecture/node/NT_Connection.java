/*
 * Parse-tree node named "Connection"; the no-argument constructor leaves the parent null, and
 * accept forwards to visitConnection.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_Connection extends InnerNode
{

    public NT_Connection ()
    {
        super (null);
    }

    public NT_Connection (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Visitors must be ArchitectureVisitor instances, or this cast throws a ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitConnection (this);
    }

    public String getNodeName ()
    {
        return "Connection";
    }

}
