/*
 * Leaf tree node labelled "EXTEND"; accept dispatches the visitor to visitEXTEND, letting
 * traversal code act on this leaf by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_EXTEND extends Leaf
{

    public T_EXTEND ()
    {
        // Gives Leaf null for the parent.
        super (null);
    }

    public T_EXTEND (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only ArchitectureVisitor instances survive this cast; any other Visitor throws
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitEXTEND (this);
    }

    public String getNodeName ()
    {
        return "EXTEND";
    }

}
