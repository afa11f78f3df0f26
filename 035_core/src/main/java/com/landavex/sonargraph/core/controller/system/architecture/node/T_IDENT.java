/*
 * Leaf tree node labelled "IDENT"; accept routes a visitor to visitIDENT, passing this leaf so the
 * visitor handles it by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_IDENT extends Leaf
{

    public T_IDENT ()
    {
        // Passes a null parent to Leaf.
        super (null);
    }

    public T_IDENT (InnerNode parent)
    {
        super (parent);
    }

    /**
     * An ArchitectureVisitor is required here; any other Visitor fails with ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitIDENT (this);
    }

    public String getNodeName ()
    {
        return "IDENT";
    }

}
