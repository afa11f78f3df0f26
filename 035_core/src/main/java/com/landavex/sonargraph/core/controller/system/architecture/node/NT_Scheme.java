/*
 * Inner tree node labelled "Scheme"; its accept method forwards the visitor to visitScheme,
 * passing this node.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_Scheme extends InnerNode
{

    public NT_Scheme ()
    {
        // Supplies null as the parent.
        super (null);
    }

    public NT_Scheme (InnerNode parent)
    {
        super (parent);
    }

    /**
     * An ArchitectureVisitor is required; a different Visitor causes ClassCastException on this
     * cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitScheme (this);
    }

    public String getNodeName ()
    {
        return "Scheme";
    }

}
