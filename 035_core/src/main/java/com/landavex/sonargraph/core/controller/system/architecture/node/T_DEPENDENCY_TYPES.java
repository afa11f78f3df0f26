/*
 * Leaf tree node labelled "DEPENDENCY_TYPES"; accept routes the visitor to visitDEPENDENCY_TYPES,
 * so traversal code handles this leaf by its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_DEPENDENCY_TYPES extends Leaf
{

    public T_DEPENDENCY_TYPES ()
    {
        // Supplies null as the parent to Leaf.
        super (null);
    }

    public T_DEPENDENCY_TYPES (InnerNode parent)
    {
        super (parent);
    }

    /**
     * An ArchitectureVisitor is required; a different Visitor fails the cast with
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitDEPENDENCY_TYPES (this);
    }

    public String getNodeName ()
    {
        return "DEPENDENCY_TYPES";
    }

}
