/*
 * Leaf tree node labelled "CONNECTION_SCHEME"; accept hands the visitor to visitCONNECTION_SCHEME,
 * passing this leaf so the visitor chooses its handling by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_CONNECTION_SCHEME extends Leaf
{

    public T_CONNECTION_SCHEME ()
    {
        // Builds the leaf with null as parent.
        super (null);
    }

    public T_CONNECTION_SCHEME (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The visitor must be an ArchitectureVisitor, or this cast throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitCONNECTION_SCHEME (this);
    }

    public String getNodeName ()
    {
        return "CONNECTION_SCHEME";
    }

}
