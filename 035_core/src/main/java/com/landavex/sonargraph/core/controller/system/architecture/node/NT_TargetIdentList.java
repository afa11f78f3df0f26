/*
 * Inner tree node labelled "TargetIdentList"; accept calls visitTargetIdentList on the visitor, so
 * traversal code chooses the handling for this node by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TargetIdentList extends InnerNode
{

    public NT_TargetIdentList ()
    {
        // Hands the superclass a null parent.
        super (null);
    }

    public NT_TargetIdentList (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast accepts only ArchitectureVisitor; a different Visitor throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTargetIdentList (this);
    }

    public String getNodeName ()
    {
        return "TargetIdentList";
    }

}
