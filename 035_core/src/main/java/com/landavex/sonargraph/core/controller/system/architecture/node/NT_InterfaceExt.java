/*
 * Inner tree node labelled "InterfaceExt"; a visitor that calls accept is sent back to
 * visitInterfaceExt with this node.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_InterfaceExt extends InnerNode
{

    public NT_InterfaceExt ()
    {
        // Starts the node with a null parent in the superclass.
        super (null);
    }

    public NT_InterfaceExt (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Casting means the visitor must be an ArchitectureVisitor, or a ClassCastException is thrown.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitInterfaceExt (this);
    }

    public String getNodeName ()
    {
        return "InterfaceExt";
    }

}
