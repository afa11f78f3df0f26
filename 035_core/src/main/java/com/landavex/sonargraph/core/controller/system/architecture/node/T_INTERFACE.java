/*
 * Leaf tree node labelled "INTERFACE"; accept calls visitINTERFACE on the visitor with this leaf,
 * so handling is chosen by the node's type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_INTERFACE extends Leaf
{

    public T_INTERFACE ()
    {
        // Gives the Leaf superclass a null parent.
        super (null);
    }

    public T_INTERFACE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast needs an ArchitectureVisitor; any other Visitor implementation throws
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitINTERFACE (this);
    }

    public String getNodeName ()
    {
        return "INTERFACE";
    }

}
