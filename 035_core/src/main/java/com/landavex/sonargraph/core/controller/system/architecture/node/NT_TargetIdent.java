/*
 * Inner tree node labelled "TargetIdent"; accept dispatches visitors to visitTargetIdent, passing
 * this node so handling depends on its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TargetIdent extends InnerNode
{

    public NT_TargetIdent ()
    {
        // InnerNode receives null for the parent.
        super (null);
    }

    public NT_TargetIdent (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor works here; any other Visitor throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTargetIdent (this);
    }

    public String getNodeName ()
    {
        return "TargetIdent";
    }

}
