/*
 * Inner tree node labelled "InterfaceBody"; its accept method sends any visitor to
 * visitInterfaceBody, so traversal code handles the node by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_InterfaceBody extends InnerNode
{

    public NT_InterfaceBody ()
    {
        // Gives the superclass a null parent.
        super (null);
    }

    public NT_InterfaceBody (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor survives this cast; any other Visitor throws ClassCastException
     * here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitInterfaceBody (this);
    }

    public String getNodeName ()
    {
        return "InterfaceBody";
    }

}
