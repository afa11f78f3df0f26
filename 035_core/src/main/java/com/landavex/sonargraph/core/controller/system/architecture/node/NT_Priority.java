/*
 * Inner tree node labelled "Priority"; calling accept sends the visitor to visitPriority with this
 * node.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_Priority extends InnerNode
{

    public NT_Priority ()
    {
        // The superclass gets null for the parent.
        super (null);
    }

    public NT_Priority (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The visitor has to be an ArchitectureVisitor, otherwise the cast throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitPriority (this);
    }

    public String getNodeName ()
    {
        return "Priority";
    }

}
