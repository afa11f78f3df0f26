/*
 * Inner tree node labelled "List" that dispatches visitors to visitList through accept, so
 * traversal can treat it by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_List extends InnerNode
{

    public NT_List ()
    {
        // The superclass receives null as the parent.
        super (null);
    }

    public NT_List (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The visitor must be an ArchitectureVisitor; anything else throws ClassCastException on the
     * cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitList (this);
    }

    public String getNodeName ()
    {
        return "List";
    }

}
