/*
 * Inner tree node labelled "SpecIdentList"; accept routes any visitor to visitSpecIdentList, so
 * traversal code acts on this node by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_SpecIdentList extends InnerNode
{

    public NT_SpecIdentList ()
    {
        // Passes a null parent to InnerNode.
        super (null);
    }

    public NT_SpecIdentList (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The visitor must be an ArchitectureVisitor, or this cast throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitSpecIdentList (this);
    }

    public String getNodeName ()
    {
        return "SpecIdentList";
    }

}
