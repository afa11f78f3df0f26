/*
 * Inner tree node labelled "InterfaceDecl"; its accept method routes a visitor to
 * visitInterfaceDecl, so handling depends on the node's type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_InterfaceDecl extends InnerNode
{

    public NT_InterfaceDecl ()
    {
        // Passes null as the parent to InnerNode.
        super (null);
    }

    public NT_InterfaceDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires an ArchitectureVisitor; a different Visitor implementation fails with
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitInterfaceDecl (this);
    }

    public String getNodeName ()
    {
        return "InterfaceDecl";
    }

}
