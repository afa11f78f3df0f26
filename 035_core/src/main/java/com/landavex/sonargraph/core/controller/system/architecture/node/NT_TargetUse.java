/*
 * Inner tree node labelled "TargetUse"; accept forwards the visitor to visitTargetUse with this
 * node.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TargetUse extends InnerNode
{

    public NT_TargetUse ()
    {
        // Creates the node with a null parent.
        super (null);
    }

    public NT_TargetUse (InnerNode parent)
    {
        super (parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTargetUse (this);
    }

    public String getNodeName ()
    {
        return "TargetUse";
    }

}
