/*
 * Inner tree node labelled "NameExpr"; accept calls visitNameExpr on the visitor, so the visitor
 * picks the handling for this type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_NameExpr extends InnerNode
{

    public NT_NameExpr ()
    {
        // Constructs the node with a null parent.
        super (null);
    }

    public NT_NameExpr (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast accepts only ArchitectureVisitor instances; others throw ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitNameExpr (this);
    }

    public String getNodeName ()
    {
        return "NameExpr";
    }

}
