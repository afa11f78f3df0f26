/*
 * Inner tree node labelled "NameItem", dispatching any visitor to visitNameItem through accept so
 * behaviour depends on node type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_NameItem extends InnerNode
{

    public NT_NameItem ()
    {
        // Parent passed to the superclass is null.
        super (null);
    }

    public NT_NameItem (InnerNode parent)
    {
        super (parent);
    }

    /**
     * A Visitor that is not an ArchitectureVisitor fails this cast with ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitNameItem (this);
    }

    public String getNodeName ()
    {
        return "NameItem";
    }

}
